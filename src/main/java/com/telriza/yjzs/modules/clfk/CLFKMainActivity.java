/*
 * Shows a paged, pull-to-refresh list of risk-area records fetched with HttpRequest.getFxqlList,
 * 20 per page, and opens NewDetailActivity for a tapped row. Refresh, load-more and the title
 * bar's search dialog all end in getList, which either replaces or appends. The filters it sends
 * (areacode, wherefield, wherekey) and the page counter are fields that each entry point sets
 * before calling it. Fetched rows live in the static YhdList, which the adapter holds by
 * reference, so updates are notifications on that same list, and gotoDetail reads rows from it by
 * position.
 */
package com.telriza.yjzs.modules.clfk;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.entity.FXFFQEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.tools.HYDateUtils;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.dialog.DisSearchWithTownDialog;
import com.telriza.yjzs.modules.UserRole;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;
import com.telriza.yjzs.view.DividerItemDecoration;
import com.telriza.yjzs.view.MFootView;
import com.telriza.yjzs.view.MHeaderView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CLFKMainActivity extends BaseActivity {

    private CLFKMainListAdapter adapter;
    private RecyclerView rv_data;
    private TitleBuilder titleBuilder;
    /**
     * Static, so one list is shared by every instance of this activity and by any code reading
     * CLFKMainActivity.YhdList. It outlives the activity, and its contents stay until a later
     * non-empty refresh clears them.
     */
    public static LinkedList<FXFFQEntity> YhdList = new LinkedList<>();    //数据列表
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Last page loaded, starting at 1. A load-more asks for page + 1 and increments this field
     * only when that reply has rows.
     */
    private int page = 1;
    /**
     * Search column and key sent with every request. A refresh empties them, and the search dialog
     * sets them to "name" and the typed key. Load-more keeps them, so later pages follow the same
     * search.
     */
    private String wherefield;
    private String wherekey;
    private TextView tv_nodata;
    /**
     * Read once when the activity object is constructed, and reused for every request made by this
     * screen.
     */
    private String token = UserInfoKeeper.getCurrentUser().getToken();
    /**
     * Area filter for requests. A refresh resets it to the user's own area, and the search dialog
     * replaces it with the area chosen there.
     */
    private String areacode;
    private String RESOUCREID = "CH0000355";
    private String RSCID = "355";
    /**
     * Status set passed to CLFKListActivity; getList sends the same set written out as a literal.
     */
    private String STATUS = "0,1,2,3,4,5,11,13,16,17,18";
    private ImageView iv_eye;
    private List<CityEntity> cacheTownList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_clfklist);
        initView();
    }

    private void initView() {
        tv_nodata=(TextView)findViewById(R.id.tv_nodata);
        areacode = UserInfoKeeper.getCurrentUser().getAreacode();
        initTitle();
        initListView();
        iv_eye = (ImageView) findViewById(R.id.iv_eye);
        // The eye icon shows for a leader and for a reporter (whose list has the drafts tab). It
        // opens CLFKListActivity with the same resource ids and status filter.
        if (UserRole.clfk_ll_role == 1 || UserRole.clfk_role == 0) {
            iv_eye.setVisibility(View.VISIBLE);
            iv_eye.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CLFKMainActivity.this, CLFKListActivity.class);
                    intent.putExtra("RSCID", RSCID);
                    intent.putExtra("RESOUCREID", RESOUCREID);
                    intent.putExtra("STATUS", STATUS);
                    startActivity(intent);
                }
            });
        } else {
            iv_eye.setVisibility(View.GONE);
        }

    }

    private void initTitle() {
        titleBuilder = new TitleBuilder(CLFKMainActivity.this).setTitleText("我的风险区")
                .setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightText("查询")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getTowns();
                    }
                });
        titleBuilder.build();
    }
    private void getTowns() {
        String city = UserInfoKeeper.getCurrentUser().getCity();
        String county = UserInfoKeeper.getCurrentUser().getCounty();
        String areaCode=UserInfoKeeper.getCurrentUser().getAreacode();
        String town = UserInfoKeeper.getCurrentUser().getTown();
        // The dialog starts from the current user's city, county, town and area code, and hands
        // back the chosen area and the typed key.
        DisSearchWithTownDialog.getInstance(mContext, city, county,town, areaCode,new DisSearchWithTownDialog.OnCloseListener() {

            @Override
            public void onClick(AlertDialog dialog, String areaCode, String key, Boolean helpLightFlag) {
                dialog.dismiss();
                // The progress dialog shown here is closed by getList's callbacks, in both
                // onSuccess and onFinish.
                showProgressDialog();
                // A search always starts again from the first page, filtering on the chosen area
                // and on the name column.
                page = 1;
                CLFKMainActivity.this.areacode=areaCode;
                CLFKMainActivity.this.wherefield = "name";
                CLFKMainActivity.this.wherekey = key;
                getList(true);

            }
        }).show();
    }

    private void initListView() {
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setHeaderView(new MHeaderView(mContext));//刷新视图
        pullToRefreshLayout.setFooterView(new MFootView(mContext));//加载视图
        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        DividerItemDecoration itemDividerDecoration = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1, R.color.dividColor);
        rv_data.addItemDecoration(itemDividerDecoration);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(manager);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // A pull-down clears any name search and restores the user's own area, so a
                // refresh shows the unfiltered first page.
                page = 1;
                wherefield = "";
                wherekey = "";
                areacode = UserInfoKeeper.getCurrentUser().getAreacode();
                getList(true);
            }

            @Override
            public void loadMore() {
                // The next page is requested, and the page is advanced only when that page comes
                // back with items.
                getList(false);
            }
        });
        // Starts the initial load through the refresh path, so no separate first call to getList
        // is made.
        pullToRefreshLayout.autoRefresh();
    }

    private void setNewAdapter() {
        // The adapter is built over YhdList itself, so later appends to that list need only a
        // range notification.
        adapter = new CLFKMainListAdapter(mContext, YhdList, new CLFKMainListAdapter.OnItemClickListenr() {
            @Override
            public void itemClickListener(int position) {
                gotoDetail(position);
            }
        });
        pullToRefreshLayout.showView(0);
        rv_data.setAdapter(adapter);
    }

    private void gotoDetail(int position) {
        Intent intent = new Intent(mContext, NewDetailActivity.class);
        // The position is the one the adapter captured when it bound the row, and it indexes the
        // shared YhdList.
        FXFFQEntity fxffqEntity = YhdList.get(position);
        intent.putExtra("resId", RSCID);
        intent.putExtra("resourceId", RESOUCREID);
        // The id is sent under two keys, yhdId and fxqid, and the name under two keys, NAME and
        // fxqName.
        intent.putExtra("yhdId", "" + fxffqEntity.getID());
        intent.putExtra("NAME", fxffqEntity.getNAME());
        intent.putExtra("fxqName", fxffqEntity.getNAME());
        intent.putExtra("fxqNum", fxffqEntity.getNum());
        intent.putExtra("fxqid", String.valueOf(fxffqEntity.getID()));
        intent.putExtra("affected_family", fxffqEntity.getAffected_family());
        intent.putExtra("affected_people", fxffqEntity.getAffected_people());
        intent.putExtra("tag", fxffqEntity.getTag()); // 1：市库数据
        startActivity(intent);
    }

    /**
     * When refresh is true, the list is replaced and a new adapter is set. When it is false, the
     * next page is appended to the current adapter, or a new one is set if no refresh has set one.
     */
    public void getList(final boolean refresh) {
        // The current time, formatted by HYDateUtils, goes with every request.
        String time = HYDateUtils.getLongToDate2(System.currentTimeMillis());
        // A refresh sends page itself, which is 1 after a reset; a load-more sends page + 1
        // without changing page yet. For example, with page 1 a load-more asks for page 2, and if
        // rows come back page becomes 2, so the next load-more asks for 3.
        HttpRequest.getFxqlList(token,"CH0000351", "0,1,2,3,4,5,11,13,16,17,18", areacode, wherefield, wherekey, refresh ? page : page + 1, 20,time,"", new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse response) {
                dismissProgressDialog();
                // A null result, or one whose text is exactly "false", is handled as having no
                // data.
                if ((response.getResult() != null) && !(response.getResult().toString().equals("false"))) {
                    List yhdlist = JsonUtil.jsonToList(response.getResult().toString(), FXFFQEntity.class);
                    if (refresh) {
                        // An empty first page leaves YhdList and the current adapter as they were.
                        // It only switches the layout's view and stops the refresh indicator.
                        if (yhdlist.size() == 0) {
                            pullToRefreshLayout.showView(2);
                            pullToRefreshLayout.finishRefresh();
                            return;
                        }
                        // Clearing and refilling in place keeps the same static list object that
                        // adapters hold.
                        YhdList.clear();
                        YhdList.addAll(yhdlist);
                        setNewAdapter();
                        pullToRefreshLayout.finishRefresh();

                    } else {
                        // The old size is the index where appended rows begin. For example, 20
                        // existing rows plus 20 new ones gives notifyItemRangeInserted(20, 20).
                        int count = YhdList.size();
                        if (yhdlist.size() != 0) {
                            YhdList.addAll(yhdlist);
                            page++;
                            // The adapter is still null if no refresh has returned rows yet, for
                            // example when the first page came back empty.
                            if (adapter == null) {
                                setNewAdapter();
                            } else {
                                adapter.notifyItemRangeInserted(count, yhdlist.size());
                            }
                        } else {
                            showToast("没有数据了");
                        }
                        pullToRefreshLayout.finishLoadMore();

                    }
                } else {
                    if (refresh) {
                        pullToRefreshLayout.showView(2);
                        pullToRefreshLayout.finishRefresh();
                    } else {
                        pullToRefreshLayout.finishLoadMore();
                        showToast("没有数据了");
                    }
                }
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
                if (refresh) {
                    pullToRefreshLayout.finishRefresh();
                } else {
                    pullToRefreshLayout.finishLoadMore();
                }
            }
        });
    }

}
