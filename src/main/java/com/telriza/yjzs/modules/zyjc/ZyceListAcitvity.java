/*
 * Shows the monitoring-station list for the current user's area and opens a station's detail page
 * on tap. initData picks the city, county and villages filters from the user's district level.
 * initListView then wires the search box, the pull-to-refresh layout and the recycler view, and
 * starts a refresh. Pull-down, the title refresh button and a keyword search all call
 * getData(true), which calls getList. On success, getList replaces the contents of the shared
 * YhdList, builds a new adapter over it and updates the count text. Load-more is turned off, so
 * the append branch of getList runs only if getList is called with isRefresh false.
 */
package com.telriza.yjzs.modules.zyjc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.telriza.kit.entity.ZyjcListEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.modules.UserRole;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;
import com.telriza.yjzs.view.DividerItemDecoration;
import com.telriza.yjzs.view.MFootView;
import com.telriza.yjzs.view.MHeaderView;

import java.util.LinkedList;
import java.util.List;

/**
 * 专业监测列表
 */
public class ZyceListAcitvity extends BaseActivity {

    /**
     * Backing list handed to every adapter built here; gotoDetail reads the tapped row from it by
     * position.
     */
    private LinkedList<ZyjcListEntity> YhdList = new LinkedList<>();
    /**
     * Read once when the activity is constructed and reused in every list request and detail URL.
     */
    private String token = UserInfoKeeper.getCurrentUser().getToken();

    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * Reset to 1 on each pull-down; both page and size are passed to getList as page number and
     * page size.
     */
    private int page = 1;//第一页
    private int size = 20;//页容量

    private RecyclerView rv_data;
    private ZYJCListAdapter adapter;

    private EditText et_search;

    /**
     * Area filters sent with every list request, set once in initData.
     */
    private String county, city, villages;
    /**
     * Empty means no keyword filter; search sets it, and pull-down and the title refresh clear it
     * before reloading.
     */
    private String keywords = "";
    private TextView tv_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_zyjc_list);
        init();
    }

    public void init() {
        initData();
        initTitle();
        initListView();
    }

    private void initData() {
        city = UserInfoKeeper.getCurrentUser().getCity();
        // District level 1 sends only the city, level 2 sends county as the fixed 全部 value, and
        // level 3 sends the user's own county with villages as 全部; any other level leaves county
        // and villages null.
        if (UserRole.currentDis == 1) {
            county = "";
            villages = "";
        } else if (UserRole.currentDis == 2) {
            county = "全部";
            villages = "";
        } else if (UserRole.currentDis == 3) {
            county = UserInfoKeeper.getCurrentUser().getCounty();
            villages = "全部";
        }
    }

    private void initListView() {
        et_search = (EditText) findViewById(R.id.et_search);
        // Shows a search key on the soft keyboard, which the listener below handles.
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        tv_count = (TextView) findViewById(R.id.tv_count);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionid, KeyEvent keyEvent) {
                // Returns true only for the search action, so other editor actions keep their
                // default handling.
                if (actionid == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimmed, so input made only of spaces counts as empty in search.
                    String keyword = et_search.getText().toString().trim();
                    search(keyword);
                    return true;
                }
                return false;
            }
        });

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setHeaderView(new MHeaderView(mContext));
        pullToRefreshLayout.setFooterView(new MFootView(mContext));
        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        DividerItemDecoration decoration = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1, R.color.dividColor);
        rv_data.addItemDecoration(decoration);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(manager);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Dropping the keyword means a pull-down after a search shows the unfiltered list
                // again.
                page = 1;
                keywords = "";
                getData(true);
            }

            @Override
            public void loadMore() {
            }
        });
        // Pull-up is disabled, which leaves the empty loadMore above unused.
        pullToRefreshLayout.setCanLoadMore(false);
        // Starts the opening refresh; initData ran earlier in init, so the area filters are
        // already set.
        pullToRefreshLayout.autoRefresh();
    }

    private void gotoDetail(int position) {
        // Position indexes YhdList, which matches the adapter rows because the adapter reads the
        // same list; station id, data source and token are passed to the local page as query
        // parameters.
        String detailUrl = "file:///android_asset/modules/zyjc/zyjc_detail.html?station_id=" + YhdList.get(position).getStation_id()
                + "&dataSources=" + YhdList.get(position).getDataSources() + "&token=" + token;
        Intent intent = new Intent(ZyceListAcitvity.this, ZyjcDetailActivity.class);
        intent.putExtra(ZyjcDetailActivity.PATH_NAME, detailUrl);
        startActivity(intent);
    }

    /**
     * Uses the current page and size fields, so callers reset page or keywords before calling.
     */
    public void getData(boolean isRefresh) {
        getList(size, page, isRefresh);
    }

    public void getList(final int pageSize, final int pageNum, final boolean isRefresh) {
        // The request carries the three area filters, the current keyword and the token.
        HttpRequest.getZYJCList(city, county, villages, keywords, token, new HttpSubscriber<BaseResponse>(this) {
            @Override
            public void onSuccess(BaseResponse t) {
                // Closes the dialog opened by search or the title refresh; on a pull-down no
                // dialog is open, and the isShowing check makes this a no-op.
                dismissProgressDialog();
                // A null result or the literal text false counts as no data.
                if (t.getResult() == null || t.getResult().toString().equals("false")) {
                    // An empty refresh only ends the refresh and leaves YhdList and the adapter
                    // untouched, so earlier rows stay on screen.
                    if (isRefresh) {

                        pullToRefreshLayout.showView(2);
                        pullToRefreshLayout.finishRefresh();

                    } else {
                        pullToRefreshLayout.finishLoadMore();
                        showToast("没有数据了");
                    }
                } else {
                    pullToRefreshLayout.showView(0);
                    // The result is turned into text and parsed again as a list of ZyjcListEntity.
                    List tList = JsonUtil.jsonToList(t.getResult().toString(), ZyjcListEntity.class);

                    if (isRefresh) {
                        // An empty list on refresh also returns early, keeping the previous rows.
                        if (tList.size() == 0) {
                            pullToRefreshLayout.showView(2);
                            pullToRefreshLayout.finishRefresh();
                            return;
                        }
                        // Cleared and refilled in place so the list object stays the one
                        // gotoDetail and the adapter read.
                        YhdList.clear();
                        YhdList.addAll(tList);
                        // The count shows only the size of this response; for example, 20 rows
                        // gives 当前数据共 20 条.
                        tv_count.setText("当前数据共 " + tList.size() + " 条");
                        // A new adapter is built on each refresh, so setAdapter redraws every row
                        // instead of relying on a notify call.
                        adapter = new ZYJCListAdapter(mContext, YhdList, new ZYJCListAdapter.OnItemClickListenr() {
                            @Override
                            public void itemClickListener(int position) {
                                gotoDetail(position);
                            }
                        });
                        rv_data.setAdapter(adapter);
                        pullToRefreshLayout.finishRefresh();
                    } else {
                        // The old size is the index of the first new row; for example, 20 existing
                        // rows plus 5 new ones gives notifyItemRangeInserted(20, 5).
                        int position = YhdList.size();
                        if (tList.size() == 0) {
                            showToast("没有数据了");
                        } else {
                            YhdList.addAll(tList);
                            adapter.notifyItemRangeInserted(position, tList.size());
                        }

                        pullToRefreshLayout.finishLoadMore();
                    }
                }

            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
                if (isRefresh) {
                    pullToRefreshLayout.finishRefresh();
                }
            }
        });
    }

    public void initTitle() {
        new TitleBuilder(this)
                .setTitleText("监测点列表")
                .setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightImage(R.mipmap.ic_refresh)
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike a pull-down, this button shows the dialog and does not reset
                        // page.
                        showProgressDialog();
                        keywords = "";
                        getData(true);
                    }
                })
                .build();
    }

    public void search(String keyword) {
        // An empty keyword only shows a toast and keeps the current list and keywords unchanged.
        if (keyword.length() == 0) {
            showToast("请输入搜索内容");
            return;
        } else {
            showProgressDialog();
            keywords = keyword;
            getData(true);
        }
    }

    @Override
    public void showProgressDialog() {
        // The guard stops a second show when search or refresh is triggered while the dialog is
        // already up; progressDialog comes from BaseActivity.
        if (progressDialog.isShowing()) {
            return;
        } else {
            progressDialog.show();
        }

    }

    @Override
    public void dismissProgressDialog() {
        // Dismisses only when showing, so the paired calls in onSuccess and onFinish are harmless.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();

        }
    }
}
