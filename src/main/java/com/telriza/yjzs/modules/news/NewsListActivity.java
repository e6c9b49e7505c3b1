/*
 * Lists the news items of one category, given by the "code" intent extra, with the "title" extra
 * shown on the title bar. initListView sets up a pull-to-refresh layout around a vertical
 * RecyclerView and starts a refresh, whose callback calls getData(true). The title bar's refresh
 * button does the same behind a progress dialog. getData requests the list with the current user's
 * token and code, parses the result into NewsData and updates the count text. On refresh it
 * replaces newsList and sets a new NewsAdapter, whose taps open NewsDetailMainActivity with the
 * item's name and HTML URL.
 */
package com.telriza.yjzs.modules.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.telriza.kit.entity.NewsEntity.NewsData;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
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

public class NewsListActivity extends BaseActivity {

    private RecyclerView rv_data;
    private String title;
    private String code;
    private PullToRefreshLayout pullToRefreshLayout;
    private TextView tv_count;

    private NewsAdapter adapter;

    /**
     * Created once and reused. Refresh clears and refills it, and both the adapter and the click
     * handler read this same list, so a tapped position maps to the item shown.
     */
    private LinkedList<NewsData> newsList = new LinkedList<NewsData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_list1);

        init();
    }

    public void init() {
        title = getIntent().getStringExtra("title");
        code = getIntent().getStringExtra("code");
        initTitle();
        initListView();
    }

    public void initTitle() {
        new TitleBuilder(this).setTitleText(title)
                .setLeftImage(R.mipmap.back_icon).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsListActivity.this.finish();
            }
        }).setRightImage(R.mipmap.ic_refresh).setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                NewsListActivity.this.getData(true);
            }
        }).build();
    }

    private void initListView() {
        LinearLayout ll_search = (LinearLayout)findViewById(R.id.ll_search);
        // The shared layout's search bar is hidden on this screen.
        ll_search.setVisibility(View.GONE);
        tv_count = (TextView)findViewById(R.id.tv_count);
        pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setHeaderView(new MHeaderView(mContext));
        pullToRefreshLayout.setFooterView(new MFootView(mContext));
        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL,1,R.color.dividColor);
        rv_data.addItemDecoration(dividerItemDecoration);

        //创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayout.VERTICAL,false);
        rv_data.setLayoutManager(layoutManager);

        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                NewsListActivity.this.getData(true);
            }

            @Override
            public void loadMore() {
            }
        });
        // Load-more is turned off and loadMore is empty, so pulling up does not fetch further
        // data.
        pullToRefreshLayout.setCanLoadMore(false);
        // Starts the layout's refresh when the screen opens; onCreate makes no other initial
        // getData call.
        pullToRefreshLayout.autoRefresh();

    }

    /**
     * isRefresh true replaces the list and false appends to it. It is final so the anonymous
     * subscriber can read it.
     */
    public void getData(final boolean isRefresh){
        HttpRequest.getNewsList(UserInfoKeeper.getCurrentUser().getToken(), code, new HttpSubscriber<BaseResponse>(this){
            @Override
            public void onSuccess(BaseResponse o) {
                // The dialog is dismissed here and again in onFinish; dismissProgressDialog does
                // nothing when the dialog is already hidden.
                dismissProgressDialog();
                // A null result, or one whose string form is exactly "false", counts as no data.
                // On refresh the layout switches to view 2 and stops refreshing; otherwise it
                // stops loading more and shows a toast.
                if(o.getResult() == null || o.getResult().toString().equals("false")){
                    if(isRefresh){
                        pullToRefreshLayout.showView(2);
                        pullToRefreshLayout.finishRefresh();
                    }else{
                        pullToRefreshLayout.finishLoadMore();
                        showToast("没有数据了");
                    }
                }else{
                    pullToRefreshLayout.showView(0);
                    // The result's string form is parsed as a JSON array of NewsData.
                    List<NewsData> list = JsonUtil.jsonToList(o.getResult().toString(),NewsData.class);
                    // Counts only this response, not the accumulated list. For example, 12 items
                    // give "当前数据共 12 条".
                    tv_count.setText("当前数据共 "+list.size() +" 条");
                    if(isRefresh){
                        // An empty refresh returns early, so the previous newsList and adapter
                        // stay in place.
                        if(list.size() ==0){
                            pullToRefreshLayout.showView(2);
                            pullToRefreshLayout.finishRefresh();
                            return;
                        }
                        newsList.clear();
                        newsList.addAll(list);
                        // A new adapter is built on each refresh. The click handler reads newsList
                        // at tap time, so it uses whatever the list holds then.
                        adapter = new NewsAdapter(mContext, newsList, new NewsAdapter.OnItemClickListenr() {
                            @Override
                            public void itemClickListener(int position) {
                                Intent it = new Intent(NewsListActivity.this, NewsDetailMainActivity.class);
                                it.putExtra("title", newsList.get(position).getName());
                                it.putExtra("urlStr", newsList.get(position).getHtmlUrl());
                                startActivity(it);
                            }
                        });
                        rv_data.setAdapter(adapter);
                        pullToRefreshLayout.finishRefresh();
                    }else{
                        // The size before appending. For example, 10 existing items plus 5 new
                        // gives lastCount 10 and a list of 15.
                        int lastCount = newsList.size();
                        if(list.size() != 0){
                            newsList.addAll(list);
                            adapter.notifyItemRangeChanged(lastCount-1,list.size());
                        }else{
                            showToast("没有数据了");
                        }
                        pullToRefreshLayout.finishLoadMore();
                    }

                }
            }

            @Override
            public void onFinish() {
                // Dismisses the dialog and, for a refresh, stops the refresh animation, repeating
                // what onSuccess may already have done.
                dismissProgressDialog();
                if(isRefresh){
                    pullToRefreshLayout.finishRefresh();
                }
            }
        });
    }

    @Override
    public void showProgressDialog() {
       // Returns early if the dialog is already showing, so repeated refresh taps do not show it
       // twice.
       if(progressDialog.isShowing())
           return;
       progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        // The isShowing check means the second dismissal, from onSuccess then onFinish, has no
        // effect.
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
