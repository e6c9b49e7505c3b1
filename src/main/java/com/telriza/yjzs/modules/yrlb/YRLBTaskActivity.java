/*
 * Shows a paged list of statistics tasks and, for one specific user, an action to issue a new
 * task. autoRefresh triggers the first load. A refresh sets page to 1, and getList(true) replaces
 * the static YhdList and builds a new adapter. A load-more increments page, and getList(false)
 * appends to the list and notifies the existing adapter. Issuing a task goes through a dialog and
 * submit, and a response code of 1 reloads the list from page 1.
 */
package com.telriza.yjzs.modules.yrlb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.telriza.kit.entity.YRLBRWEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.dialog.YrlbTaskDialog;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;
import com.telriza.yjzs.view.DividerItemDecoration;
import com.telriza.yjzs.view.MFootView;
import com.telriza.yjzs.view.MHeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 任务
 */
public class YRLBTaskActivity extends BaseActivity {
    private PullToRefreshLayout pullToRefreshLayout;
    private RecyclerView rv_data;
    private YRLBTaskListAdapter adapter;
    /**
     * Read once when the instance is constructed and sent with every list request.
     */
    private String token = UserInfoKeeper.getCurrentUser().getToken();
    /**
     * Static, so the list is shared by every instance of this screen. The adapter holds this same
     * list object.
     */
    public static LinkedList<YRLBRWEntity> YhdList = new LinkedList<>();
    /**
     * 1-based page number sent to the server. Refresh sets it to 1, load-more adds one before
     * fetching, and onFinish takes one away after a load-more.
     */
    private int page = 1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_clfklist);
        initView();
    }

    private void initView() {
        initTitle();
        initListView();
    }

    private TitleBuilder titleBuilder;

    private void initTitle() {
        titleBuilder = new TitleBuilder(this)
                .setTitleText("防灾统计任务")
                .setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // The issue-task action is added only when the current user's true name equals a fixed
        // string. For every other user, the title has no right-side action.
        if(UserInfoKeeper.getCurrentUser().getTruename().equals("张三")){
            titleBuilder.setRightText("下发任务")
                    .setRightOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog's code value is sent as the task NAME, and addr is sent
                            // as task_time.
                            YrlbTaskDialog.getInstance(mContext, new YrlbTaskDialog.OnCloseListener() {
                                @Override
                                public void onClick(AlertDialog dialog, String code, String addr) {
                                    // Both values must be non-empty. Either one missing keeps the
                                    // dialog open with its own prompt.
                                    if(code.isEmpty()){
                                        showToast("请输入任务名称");
                                        return;
                                    }
                                    if(addr.isEmpty()){
                                        showToast("请选择发布时间");
                                        return;
                                    }
                                    submit(code,addr);
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    });
        }
        titleBuilder.build();
    }
    /**
     * Builds the form from the current user's area code, user id and token, a fixed resource id
     * and version, and the two dialog values. It then posts the form together with a new empty
     * list and 0.
     */
    private void submit(String code,String addr){
        HashMap<String, String> Data = new HashMap<>();
        Data.put("AREACODE", UserInfoKeeper.getCurrentUser().getAreacode());
        Data.put("latest_version", "1.0");
        Data.put("collector_id", UserInfoKeeper.getCurrentUser().getUserid());
        Data.put("resourceid", "CH0000335");
        Data.put("token", UserInfoKeeper.getCurrentUser().getToken());
        Data.put("NAME", code);
        Data.put("task_time", addr);
        // The dialog cannot be cancelled with back or an outside touch, so the user waits until
        // onSuccess or onFinish dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("提交中...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        HttpRequest.submitData(mContext, Data, new ArrayList<>(), 0, new HttpCallback<Object>(this) {
            @Override
            public void onSuccess(BaseResponse response, Object data) {
                progressDialog.dismiss();
                Toast.makeText(YRLBTaskActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
                // The server message is always shown first. Code 1 additionally resets page and
                // reloads from the first page.
                if(response.getCode()==1){
                    page = 1;
                    getList(true);
                }
            }

            @Override
            public void onFinish() {
                // Dismissed again here, separately from onSuccess. Dismissing a dialog that is
                // already closed has no effect.
                progressDialog.dismiss();
            }
        });
    }




    private void initListView() {
        pullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout));
        pullToRefreshLayout.setHeaderView(new MHeaderView(mContext));
        pullToRefreshLayout.setFooterView(new MFootView(mContext));
        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext,
                LinearLayoutManager.VERTICAL, 1, R.color.dividColor);
        rv_data.addItemDecoration(dividerItemDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(linearLayoutManager);

        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                page = 1;
                getList(true);
            }

            @Override
            public void loadMore() {
                // The page is advanced before the request is sent, and onFinish steps it back by
                // one after a load-more.
                page++;
                getList(false);
            }
        });
        pullToRefreshLayout.autoRefresh();
    }

    /**
     * A null result or the text false means no data. A refresh then shows placeholder view 2, and
     * a load-more shows a no-more-data toast. Otherwise the JSON is parsed. An empty refresh shows
     * the placeholder but keeps the old YhdList and adapter, while a non-empty refresh replaces
     * both.
     */
    public void getList(boolean refresh) {
        // Forces page 1 for a refresh even when the caller has not reset it.
        if (refresh) {
            page = 1;
        }

        HttpRequest.getYRLBTaskList(token, page, new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                dismissProgressDialog();
                if (baseResponse.getResult() == null || baseResponse.getResult().toString().equals("false") ) {
                    if (refresh) {
                        pullToRefreshLayout.showView(2);
                        pullToRefreshLayout.finishRefresh();
                    } else {
                        pullToRefreshLayout.finishLoadMore();
                        showToast("没有数据了");
                    }
                } else {
                    pullToRefreshLayout.showView(0);
                    List<YRLBRWEntity> datas = JsonUtil.jsonToList(baseResponse.getResult().toString(), YRLBRWEntity.class);
                    if (refresh) {
                        if (datas.size() == 0) {
                            pullToRefreshLayout.showView(2);//占位图
                            pullToRefreshLayout.finishRefresh();
                        } else {
                            YhdList.clear();
                            YhdList.addAll(datas);
                            // Passes the same two fixed ids that YRLBMainActivity sends to its
                            // detail screen, with no click listener.
                            adapter = new YRLBTaskListAdapter(mContext, YhdList,"CH0000368","368",null);
                            rv_data.setAdapter(adapter);
                            pullToRefreshLayout.finishRefresh();
                            dismissProgressDialog();
                        }
                    } else {
                        // The size before appending is the index of the first new row. With 20
                        // rows and 10 new ones, rows 20 to 29 are reported as inserted.
                        int position = YhdList.size();
                        if (datas.size() != 0) {
                            YhdList.addAll(datas);
                            // No adapter exists yet if every earlier refresh came back empty, so
                            // load-more builds one here instead of notifying.
                            if (adapter == null) {
                                adapter = new YRLBTaskListAdapter(mContext, YhdList,"CH0000368","368",null);
                                rv_data.setAdapter(adapter);
                            } else {
                                adapter.notifyItemRangeInserted(position, datas.size());
                            }
                        } else {
                            showToast("没有数据了");
                        }
                        pullToRefreshLayout.finishLoadMore();
                        dismissProgressDialog();
                    }

                }
            }
            // Ends whichever animation this call started. For a load-more, it also lowers page by
            // one, so a second-page load-more leaves page at 1 once this runs.
            @Override
            public void onFinish() {
                dismissProgressDialog();
                if (refresh) {
                    pullToRefreshLayout.finishRefresh();
                } else {
                    page--;
                    pullToRefreshLayout.finishLoadMore();
                }
            }
        });
    }

}
