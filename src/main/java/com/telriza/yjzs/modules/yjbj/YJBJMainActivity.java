/*
 * Lists the current user's risk areas in a pull-to-refresh RecyclerView. The layout auto-refreshes
 * on start, which calls getList(true). The reply is parsed into FXFFQEntity objects that refill
 * the shared static YhdList, and a new YJBJMainListAdapter1 is bound over that list. Tapping a row
 * opens NewDetailActivity with the fixed RSCID and RESOUCREID and the row's fields. The title's
 * right button opens YJBJListActivity with RSCID, RESOUCREID and STATUS. An EventBus message with
 * value 1 refreshes again, and the subscription lasts from onCreate to onDestroy.
 */
package com.telriza.yjzs.modules.yjbj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.telriza.kit.entity.FXFFQEntity;
import com.telriza.kit.entity.MessageEvent;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.tools.HYDateUtils;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;
import com.telriza.yjzs.view.DividerItemDecoration;
import com.telriza.yjzs.view.MFootView;
import com.telriza.yjzs.view.MHeaderView;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的风险区
 *
 */
public class YJBJMainActivity extends BaseActivity {
    /**
     * YhdList is static and public. It outlives this activity and is shared with the next
     * instance. A refresh clears it and refills it in place with the entries it returns.
     */
    private TitleBuilder titleBuilder;
    private YJBJMainListAdapter1 adapter;
    public static LinkedList<FXFFQEntity> YhdList = new LinkedList<>();
    private PullToRefreshLayout pullToRefreshLayout;
    private RecyclerView rv_data;
    private Button btn_new;

    /**
     * Read when the activity object is constructed, before onCreate, so UserInfoKeeper must
     * already hold a current user; this instance does not see a later change of user.
     */
    private String token = UserInfoKeeper.getCurrentUser().getToken();
    /**
     * These three values are passed unchanged to YJBJListActivity, and the first two also go to
     * NewDetailActivity from row taps.
     */
    private String RESOUCREID = "CH0000357";
    private String RSCID = "357";
    private String STATUS = "0,1,2,3,4,5,11,13,16,17,18";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_yjbjlist);
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        btn_new = (Button) findViewById(R.id.btn_new);
        // The button starts hidden, and getList shows it once YhdList has at least one entry;
        // nothing in this class hides it again.
        btn_new.setVisibility(View.GONE);
        btn_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The Intent carries its own fixed ids rather than the RSCID and RESOUCREID
                // fields. When YhdList is empty, only a toast is shown and no activity starts.
                Intent i = new Intent(YJBJMainActivity.this, FXQNewDetailActivity.class);
                i.putExtra("resId", "351");
                i.putExtra("resourceId", "CH0000351");
                if (YhdList.size() == 0) {
                    showToast("没有可参考的防范区");
                    return;
                }

                FXFFQEntity fxf = YhdList.get(0);
                // The first area in the list is handed over as the reference entity; this compiles
                // only because FXFFQEntity is Serializable or Parcelable.
                i.putExtra("FFQENTITY", fxf);
                startActivity(i);
            }
        });

        initTitle();
        initListView();
    }


    private void initTitle() {
        titleBuilder = new TitleBuilder(this).setTitleText("我的风险区")
                .setLeftImage(R.mipmap.back_icon).setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setRightText("我的报警")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(YJBJMainActivity.this, YJBJListActivity.class);
                        i.putExtra("RSCID", RSCID);
                        i.putExtra("RESOUCREID", RESOUCREID);
                        i.putExtra("STATUS", STATUS);
                        startActivity(i);
                    }
                });
        titleBuilder.build();
    }

    private void initListView() {

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setHeaderView(new MHeaderView(mContext));
        pullToRefreshLayout.setFooterView(new MFootView(mContext));
        rv_data = (RecyclerView) findViewById(R.id.rv_data);

        DividerItemDecoration decoration = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1, R.color.dividColor);
        rv_data.addItemDecoration(decoration);
        //线性布局
        LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(llm);
        // With load-more disabled, loadMore is empty, and every call in this file passes true to
        // getList, so the non-refresh branches there run only for other callers.
        pullToRefreshLayout.setCanLoadMore(false);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getList(true);
            }

            @Override
            public void loadMore() {

            }
        });
        // Starts the first load without the user having to pull.
        pullToRefreshLayout.autoRefresh();

    }


    public void getList(final boolean isRefresh) {

        String date = HYDateUtils.getLongToDate2(System.currentTimeMillis());
        HttpRequest.getFxqlList(token, "CH0000351", "0,1,2,3,4,5,11,13,16,17,18", "330000", "grass_roots_tel", UserInfoKeeper.getCurrentUser().getPhone(),
                1, 100, date, "", new HttpSubscriber<BaseResponse>(mContext) {

                    @Override
                    public void onSuccess(BaseResponse result) {
                        dismissProgressDialog();
                        // A null result, or one whose text is "false", counts as no data. A
                        // refresh then clears YhdList and shows the empty view, while a load-more
                        // only shows a toast. The button check still runs, so entries kept from
                        // earlier pages keep the button visible.
                        if (result.getResult() == null || result.getResult().toString().equals("false")) {
                            if (isRefresh) {
                                YhdList.clear();
                                // 2：空视图
                                pullToRefreshLayout.showView(2);
                                pullToRefreshLayout.finishRefresh();
                            } else {
                                pullToRefreshLayout.finishLoadMore();
                                showToast("没有数据了");
                            }
                            if (YhdList.size() > 0) {
                                btn_new.setVisibility(View.VISIBLE);
                            }
                            return;
                        }

                        // 0：内容视图
                        pullToRefreshLayout.showView(0);
                        // Parsed only after the no-data check, so result is non-null at this
                        // point.
                        List<FXFFQEntity> DataList = JsonUtil.jsonToList(result.getResult().toString(), FXFFQEntity.class);

                        if (isRefresh) {
                            // An empty refresh clears YhdList (it may hold a previous user's
                            // areas) and keeps the old adapter, hidden by the empty view.
                            if (DataList.size() == 0) {
                                YhdList.clear();
                                pullToRefreshLayout.showView(2);
                                pullToRefreshLayout.finishRefresh();
                                return;
                            }

                            // Clearing and refilling in place keeps the one static list object, so
                            // the adapter created next and any other holder of YhdList see the
                            // same entries. A fresh adapter with the tap callback is created on
                            // each non-empty refresh.
                            YhdList.clear();
                            YhdList.addAll(DataList);
                            adapter = new YJBJMainListAdapter1(mContext, YhdList, new YJBJMainListAdapter1.OnItemClickListenr() {
                                @Override
                                public void itemClickListener(int position) {
                                    // The position indexes YhdList directly, which matches the
                                    // adapter rows because the adapter was given that same list.
                                    YJBJMainActivity.this.gotoNew(position);
                                }
                            });
                            rv_data.setAdapter(adapter);
                            pullToRefreshLayout.finishRefresh();

                        } else {
                            // start is the size before appending; for example, 100 existing
                            // entries plus 20 new ones gives start 100 and a final size of 120.
                            int start = YhdList.size();
                            if (DataList.size() != 0) {
                                YhdList.addAll(DataList);
                                adapter.notifyItemRangeChanged(start - 1, DataList.size());
                            } else {
                                showToast("没有数据了");
                            }
                            pullToRefreshLayout.finishLoadMore();
                        }
                        if (YhdList.size() > 0) {
                            btn_new.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after the request completes, dismissing the dialog and stopping the
                        // refresh indicator for refresh calls whatever onSuccess did.
                        dismissProgressDialog();
                        if (isRefresh) {
                            pullToRefreshLayout.finishRefresh();
                        }
                    }
                });

    }


    /**
     * 打开风险区详情
     */
    private void gotoNew(int position) {
        // position must be a valid index into YhdList. The extras include tag, which the button in
        // YJBJMainListAdapter does not send.
        FXFFQEntity fxf = YhdList.get(position);

        Intent i = new Intent(mContext, NewDetailActivity.class);
        i.putExtra("resId", RSCID);
        i.putExtra("resourceId", RESOUCREID);
        i.putExtra("yhdId", fxf.getID() + "");
        i.putExtra("NAME", fxf.getNAME());
        i.putExtra("level", fxf.getLevel());
        i.putExtra("tag", fxf.getTag());
        startActivity(i);

    }



    /**
     * Delivered on the main thread; only message 1 reloads the list, and every other value is
     * ignored. The method stays public so EventBus can call it.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        if (event.getMessage() == 1) {
            getList(true);
        }

    }
}
