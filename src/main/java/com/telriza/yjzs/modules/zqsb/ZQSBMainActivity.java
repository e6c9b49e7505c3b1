/*
 * Screen listing risk areas (FXFFQEntity) for an area code, 20 per page, with pull-to-refresh and
 * load-more. A refresh resets page to 1 and replaces the contents of the static YhdList, then
 * builds a new adapter. Load-more increments page, appends to the same list, and notifies the
 * inserted range. The title's "查询" action opens a dialog whose result overwrites areacode and the
 * name filter and then refreshes. Row buttons and the "new" button open NewDetailActivity with
 * fixed resource ids; the other two buttons open the browser and save-list screens.
 */
package com.telriza.yjzs.modules.zqsb;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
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
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;
import com.telriza.yjzs.view.DividerItemDecoration;
import com.telriza.yjzs.view.MFootView;
import com.telriza.yjzs.view.MHeaderView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ZQSBMainActivity extends BaseActivity {
    private RecyclerView rv_data;
    private ZQSBMainListAdapter adapter;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Page number, starting at 1. refresh() sets it to 1, loadMore() increments it, and onFinish
     * steps it back after a load-more.
     */
    private int page = 1;
    private TitleBuilder titleBuilder;
    private String areacode;
    /**
     * Read once when the activity instance is created, so a current user must already be set by
     * then.
     */
    private String token = UserInfoKeeper.getCurrentUser().getToken();
    private String RESOUCREID = "CH0000243";
    private String RSCID = "243";
    /**
     * Status filter sent unchanged with every list request.
     */
    private String STATUS = "0,1,2,3,4,5,11,13,16,17,18";
    private TextView tv_nodata;
    private Button btn_noFxq, btn_my, btn_save;
    /**
     * Both filter fields stay null until a search dialog sets them, and are passed to the request
     * as they are.
     */
    private String wherefield;
    private String wherekey;
    private List<CityEntity> cacheTownList = new ArrayList<>();
    /**
     * Static, so it outlives the activity. The adapter and goToNew both use this same instance, so
     * clear/addAll here change what the list shows.
     */
    public static LinkedList<FXFFQEntity> YhdList = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_zqsb_main_list);
        initView();
    }

    private void initView() {
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        btn_noFxq = (Button) findViewById(R.id.btn_new);
        btn_my = (Button) findViewById(R.id.btn_my);
        btn_save = (Button) findViewById(R.id.btn_save);
        // Opens a blank entry: only the resource ids are passed, with no entity.
        btn_noFxq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewDetailActivity.class);
                intent.putExtra("resId", RSCID);
                intent.putExtra("resourceId", RESOUCREID);
                startActivity(intent);
            }
        });

        btn_my.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ZQSBBrowserActivity.class);
                startActivity(intent);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ZQSBSaveListActivity.class);
                // Passes the current areacode, which may already have been replaced by a search.
                intent.putExtra("areacode", areacode);
                startActivity(intent);
            }
        });
        // Set before initListView, because the automatic first load there sends areacode.
        areacode = UserInfoKeeper.getCurrentUser().getAreacode();
        initTitle();
        initListView();
    }

    private void initTitle() {
        titleBuilder = new TitleBuilder(this).setTitleText("我的风险区")
                .setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
        String town = UserInfoKeeper.getCurrentUser().getTown();
        String areaCode = UserInfoKeeper.getCurrentUser().getAreacode();
        DisSearchWithTownDialog.getInstance(mContext, city, county, town, areaCode, new DisSearchWithTownDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, String areaCode, String key, Boolean confirm) {
                dialog.dismiss();
                showProgressDialog();
                page = 1;
                ZQSBMainActivity.this.areacode = areaCode;
                wherefield = "name";
                wherekey = key;
                getList(true);
            }
        }).show();
    }

    /**
     * 初始化数据
     */
    private void initListView() {
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setHeaderView(new MHeaderView(mContext));
        pullToRefreshLayout.setFooterView(new MFootView(mContext));
        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        //设置隔行线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1, R.color.dividColor);
        rv_data.addItemDecoration(itemDecoration);
        //设置列表为竖直线性布局
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(manager);
        //刷新和加载更多监听器
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                page = 1;
                getList(true);
            }

            @Override
            public void loadMore() {
                page++;
                getList(false);
            }
        });
        // Asks the layout to start a refresh as soon as the screen opens.
        pullToRefreshLayout.autoRefresh();
    }

    /**
     * 获取列表
     */
    public void getList(final boolean isRefresh) {
        String dateStr = HYDateUtils.getLongToDate2(System.currentTimeMillis());

        // The list is requested under "CH0000351", not RESOUCREID. The request sends a page size
        // of 20 and today's date string.
        HttpRequest.getFxqlList(token, "CH0000351", STATUS, areacode, wherefield, wherekey
                , page, 20, dateStr, "", new HttpSubscriber<BaseResponse>(mContext) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        dismissProgressDialog();
                        // A null result or the literal "false" counts as no data. A refresh shows
                        // the empty view (showView(2)); a load-more shows a toast.
                        if (response.getResult() == null || response.getResult().toString().equals("false")) {
                            if (isRefresh) {
                                pullToRefreshLayout.showView(2);
                                pullToRefreshLayout.finishRefresh();
                            } else {
                                pullToRefreshLayout.finishLoadMore();
                                showToast("没有数据了");
                            }
                            return;
                        }
                        // The result is parsed as a JSON array of FXFFQEntity.
                        List<FXFFQEntity> list = JsonUtil.jsonToList(response.getResult().toString(), FXFFQEntity.class);
                        if (isRefresh) {//刷新
                            // An empty first page shows the empty view and returns, leaving
                            // YhdList and the current adapter unchanged.
                            if (list.size() == 0) {//无数据
                                pullToRefreshLayout.showView(2);
                                pullToRefreshLayout.finishRefresh();
                                return;
                            }
                            // The list is refilled in place rather than replaced, so every holder
                            // of the static reference sees the new rows.
                            YhdList.clear();
                            YhdList.addAll(list);
                            setNewAdapter();
                            pullToRefreshLayout.finishRefresh();
                        } else {//加载更多
                            // The size before appending is where the insertion starts. For
                            // example, 20 existing rows plus a page of 20 gives
                            // notifyItemRangeInserted(20, 20).
                            int size = YhdList.size();
                            if (list.size() != 0) {
                                YhdList.addAll(list);
                                // The adapter is still null if load-more succeeds before any
                                // refresh has returned rows.
                                if (adapter != null) {
                                    adapter.notifyItemRangeInserted(size, list.size());
                                } else {
                                    setNewAdapter();
                                }

                            } else {
                                showToast("没有数据了");
                            }
                            pullToRefreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                        if (isRefresh) {
                            pullToRefreshLayout.finishRefresh();
                        } else {
                            // Steps the page back after a load-more, so the next pull requests the
                            // same page again.
                            page--;
                            pullToRefreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * Each call builds a new adapter over the shared YhdList and switches the layout back to its
     * content view (showView(0)).
     */
    private void setNewAdapter() {
        adapter = new ZQSBMainListAdapter(mContext, YhdList, new ZQSBMainListAdapter.OnItemClickListenr() {
            @Override
            public void itemClickListener(int position) {
                goToNew(position);
            }
        });
        pullToRefreshLayout.showView(0);
        rv_data.setAdapter(adapter);
    }

    /**
     * 选择某一个避险区添加或查看
     */
    private void goToNew(int position) {
        Intent intent = new Intent(mContext, NewDetailActivity.class);
        intent.putExtra("resId", RSCID);
        intent.putExtra("resourceId", RESOUCREID);
        // The row entity is looked up in the static YhdList and passed as an extra, which requires
        // it to be Serializable or Parcelable.
        intent.putExtra("FFQENTITY", YhdList.get(position));
        startActivity(intent);
    }
}
