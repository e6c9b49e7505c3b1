/*
 * Shows a server-side list of risk points with pull-to-refresh, load-more paging, a title-bar
 * reload and an area/keyword search dialog. The fields `page`, `whereKey` and `areacode` hold the
 * current query and are shared by every entry path, and each path resets or advances them before
 * calling `getList`. A refresh replaces the contents of the static `YhdList` and builds a new
 * adapter. A load-more appends to `YhdList` and notifies only the inserted range. Tapping a row
 * with coordinates opens `FxqDetailActivity` with the entity's GEO value.
 */
package com.telriza.yjzs.modules.ffq;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.telriza.kit.entity.FXFFQEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.tools.HYDateUtils;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.dialog.DisSearchWithTownDialog;
import com.telriza.yjzs.modules.qxfxyb.FxqDetailActivity;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;
import com.telriza.yjzs.view.DividerItemDecoration;
import com.telriza.yjzs.view.MFootView;
import com.telriza.yjzs.view.MHeaderView;

import java.util.LinkedList;
import java.util.List;

public class FFQListActivity extends BaseActivity {
    /**
     * Static, so it outlives this activity; the adapter holds this same list object, so every
     * clear or add here is what the RecyclerView shows.
     */
    public static LinkedList<FXFFQEntity> YhdList = new LinkedList<FXFFQEntity>();
    /**
     * Static and cleared in onDestroy; load-more checks it for null and builds a new adapter when
     * it is missing.
     */
    private static FFQListAdapter adapter;
    private static TitleBuilder titleBuilder;
    private PullToRefreshLayout pullToRefreshLayout;
    private RecyclerView rv_data;
    private TextView tv_search;

    /**
     * Token and area code are read once, when the activity is constructed; areacode is later
     * overwritten by the title refresh and by search.
     */
    private String token = UserInfoKeeper.getCurrentUser().getToken();
    private String RESOUCREID = "CH0000224";
    private String RSCID = "224";
    private String STATUS = "0,1,2,3,4,5,11,13,16,17,18";
    /**
     * One-based page index; getList requests 20 rows per page.
     */
    private int page = 1;
    /**
     * Cleared to empty by both refresh paths and set only by the search dialog, so a
     * pull-to-refresh drops a typed keyword but keeps the searched area.
     */
    private String whereKey = "";
    private String areacode = UserInfoKeeper.getCurrentUser().getAreacode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_ffqlist);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static references so they do not hold this activity's views and context after
        // it is gone.
        adapter = null;
        titleBuilder = null;
    }

    private void initView() {
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });
        initTitle();
        initListView();
    }

    private void initTitle() {
        titleBuilder = new TitleBuilder(this).setTitleText("风险点列表")
                .setLeftImage(R.mipmap.back_icon).setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }).setRightImage(R.mipmap.ic_refresh).setRightOnClickListener(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProgressDialog();
                        // Re-reading the user's area code discards any area chosen in the search
                        // dialog, unlike a pull-to-refresh, which keeps it.
                        areacode = UserInfoKeeper.getCurrentUser().getAreacode();
                        page = 1;
                        whereKey = "";
                        getList(true, areacode);
                    }
                });
        titleBuilder.build();
    }

    private void initListView() {
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setHeaderView(new MHeaderView(mContext));
        pullToRefreshLayout.setFooterView(new MFootView(mContext));
        rv_data = (RecyclerView) findViewById(R.id.rv_data);

        DividerItemDecoration divider = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1, R.color
                .dividColor);
        rv_data.addItemDecoration(divider);
        LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(llm);
        pullToRefreshLayout.setCanLoadMore(true);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                page = 1;
                whereKey = "";
                getList(true, areacode);
            }

            @Override
            public void loadMore() {
                page++;
                getList(false, areacode);
            }
        });
        // Starts a refresh as the screen opens, so page 1 is requested without a user gesture.
        pullToRefreshLayout.autoRefresh();
    }

    /**
     * Requests page `page` of 20 rows filtered by `whereKey` and the given area, stamped with the
     * current time; isRefresh decides whether the result replaces the list or is appended to it.
     */
    public void getList(final boolean isRefresh, String areacode) {
        String currentTime = HYDateUtils.getLongToDate2(System.currentTimeMillis());
        HttpRequest.getFxqlList(token, "CH0000351", "0,1,2,3,4,5,11,13,16,17,18",
                areacode, "NAME", whereKey, page, 20, currentTime, "", new HttpSubscriber<BaseResponse>(mContext) {
                    // Set only when a load-more actually appended rows; onFinish reads it to
                    // decide whether the page counter must step back.
                    private boolean loaded = false;

                    @Override
                    public void onSuccess(BaseResponse response) {
                        dismissProgressDialog();
                        // A null result or the literal text "false" is handled the same as an
                        // empty page.
                        if (response.getResult() != null && !response.getResult().toString().equals("false")) {
                            pullToRefreshLayout.showView(0);
                            List<FXFFQEntity> data = JsonUtil.jsonToList(response.getResult().toString(), FXFFQEntity.class);
                            if (isRefresh) {
                                // An empty refresh returns early and leaves the previous rows in
                                // YhdList untouched.
                                if (data.size() == 0) {
                                    pullToRefreshLayout.showView(2);
                                    pullToRefreshLayout.finishRefresh();
                                    return;
                                } else {
                                    YhdList.clear();
                                    YhdList.addAll(data);
                                    // Every non-empty refresh builds a fresh adapter over the same
                                    // list rather than notifying the old one.
                                    setNewAdapter();
                                    pullToRefreshLayout.finishRefresh();
                                }
                            } else {
                                // count + 1 equals the old size, which is the first appended
                                // index: with 20 rows, count is 19, and 20 new rows are reported
                                // as inserted at positions 20 to 39.
                                int count = YhdList.size() - 1;
                                if (data.size() != 0) {
                                    YhdList.addAll(data);
                                    loaded = true;
                                    // The adapter is null when no refresh has succeeded since it
                                    // was last cleared, so there is nothing to notify and a full
                                    // adapter is built.
                                    if (adapter == null) {
                                        setNewAdapter();
                                    } else {
                                        adapter.notifyItemRangeInserted(count + 1, data.size());
                                    }
                                } else {
                                    showToast("没有数据了");
                                }
                                pullToRefreshLayout.finishLoadMore();
                            }
                            dismissProgressDialog();
                        } else {
                            if (isRefresh) {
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
                        if (isRefresh) {
                            pullToRefreshLayout.finishRefresh();
                        } else {
                            pullToRefreshLayout.finishLoadMore();
                        }
                        if (!isRefresh && !loaded) {
                            page--;
                        }
                    }
                });
    }


    /**
     * The three constants are handed to the adapter; the click handler indexes into YhdList, the
     * same list the adapter renders.
     */
    private void setNewAdapter() {
        adapter = new FFQListAdapter(mContext, YhdList,
                RESOUCREID, RSCID, STATUS, new FFQListAdapter.OnItemClickListenr() {
            @Override
            public void itemClickListener(int index) {
                // Rows whose GEO is an empty string show a toast instead of opening the detail
                // screen.
                if(YhdList.get(index).getGEO().equals("")){
                    showToast("该风险点暂无坐标");
                }else{
                    Intent fxFxDetailIntent = new Intent(FFQListActivity.this, FxqDetailActivity.class);
                    fxFxDetailIntent.putExtra("geo", YhdList.get(index).getGEO());
                    startActivity(fxFxDetailIntent);
                }
            }
        });
        rv_data.setAdapter(adapter);
    }

    /**
     * Opens the search dialog prefilled with the user's city, county, town and area code.
     */
    public void search() {
        String city = UserInfoKeeper.getCurrentUser().getCity();
        String area = UserInfoKeeper.getCurrentUser().getCounty();
        String streat = UserInfoKeeper.getCurrentUser().getTown();
        String areas = UserInfoKeeper.getCurrentUser().getAreacode();
        DisSearchWithTownDialog.getInstance(mContext, city, area, streat, areas,
                new DisSearchWithTownDialog.OnCloseListener() {
                    @Override
                    public void onClick(AlertDialog dialog, String title, String type, Boolean cancel) {
                        dialog.dismiss();
                        showProgressDialog();
                        page = 1;
                        areacode = title;
                        whereKey = type;
                        getList(true, title);
                    }
                }).show();
    }
}
