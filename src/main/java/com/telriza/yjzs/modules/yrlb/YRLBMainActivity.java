/*
 * Loads the report rows for one task from the server and lets the user narrow them by area. On
 * creation the activity registers with EventBus, reads the task id, builds the title bar and the
 * list, and starts an automatic pull-to-refresh that calls getList(true). getList refills the
 * static YrlbList and installs a new adapter over it. The title's query button opens an area
 * dialog whose choice either reloads the list or filters the current adapter in place. Tapping a
 * row opens NewDetailActivity in edit or look mode, and a sticky SUBMIT event reloads the list.
 */
package com.telriza.yjzs.modules.yrlb;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Filter;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.telriza.kit.entity.YRLBListEntity;
import com.telriza.kit.eventbus.EventCode;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.dialog.DisSearchDialog;
import com.telriza.yjzs.modules.UserRole;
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
 * Shows report rows for the task id passed in the "taskID" extra. YrlbList is static,
 * so every instance of this screen shares it.
 */
public class YRLBMainActivity extends BaseActivity {
    private PullToRefreshLayout pullToRefreshLayout;
    private RecyclerView rv_data;
    private YRLBMainListAdapter adapter;
    /**
     * Read once when the instance is constructed, so every request from this screen uses the token
     * held at that moment.
     */
    private String token = UserInfoKeeper.getCurrentUser().getToken();
    /**
     * The adapter is built over this same list object, so clearing and refilling it in getList
     * changes what that adapter draws.
     */
    public static LinkedList<YRLBListEntity> YrlbList = new LinkedList<>();
    private int taskID;
    /**
     * These two fixed values are sent to NewDetailActivity for every row, as the resourceId and
     * resId extras.
     */
    private String RESOUCREID = "CH0000368";
    private String RSCID="368";
    /**
     * Starts as the user's own area code and is reset to it on every pull-to-refresh. It is also
     * the preset value passed to the area dialog.
     */
    private String areacode;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yrlb_main);
        // onEventReceive is sticky, so registering here also delivers an EventMessage that was
        // posted earlier. This call is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // -1 is used when the extra is absent, and it is sent to the server unchanged.
        taskID=getIntent().getIntExtra("taskID",-1);
        initView();
    }
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching an activity that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    private void initView() {
        areacode=UserInfoKeeper.getCurrentUser().getAreacode();
        initTitle();
        initListView();
    }
    private TitleBuilder titleBuilder;
    private void initTitle() {
        titleBuilder = new TitleBuilder(this)
                .setTitleText("一日两报")
                .setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setRightText("查询")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCounties();

                    }
                });


        titleBuilder.build();
    }
    /**
     * Opens the area picker, preset with the user's city, county and the current areacode. The
     * chosen code is compared with the user's own area code to decide between a full reload and a
     * local filter on the adapter.
     */
    private void getCounties(){
        String dis=UserInfoKeeper.getCurrentUser().getCity();
        String dis1=UserInfoKeeper.getCurrentUser().getCounty();
        DisSearchDialog.getInstance(mContext,dis,dis1,areacode, new DisSearchDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, String areacode,Boolean isAdd) {
                dialog.dismiss();
                // Three zeros are appended once to any code shorter than nine characters. For
                // example, a six-character code becomes nine characters long, while a
                // five-character code becomes eight.
                if(areacode.length()<9){
                    // This assigns the listener's parameter, which shadows the field, so the field
                    // areacode keeps its earlier value.
                    areacode=areacode+"000";
                }
                // Choosing the user's own area means the whole list, so it is fetched again rather
                // than filtered.
                if(areacode.equals(UserInfoKeeper.getCurrentUser().getAreacode())){
                    getList(true);
                }else{
                    // Removes any placeholder before filtering. View 2 is the placeholder shown
                    // elsewhere when there are no rows.
                    pullToRefreshLayout.showView(0);
                    // No adapter exists until a fetch has returned rows, so there is nothing to
                    // filter and only the placeholder is shown.
                    if(adapter==null){
                        pullToRefreshLayout.showView(2);
                        return;
                    }
                    // Filtering runs asynchronously. The listener runs after publishResults has
                    // swapped the adapter's data and shows the placeholder when no row has exactly
                    // this area code.
                    adapter.getFilter().filter(areacode, new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            if(adapter!=null && adapter.data.size()==0){
                                pullToRefreshLayout.showView(2);
                            }
                        }
                    });
                    // Runs at once, before the filter results arrive, and sets the same adapter
                    // again.
                    rv_data.setAdapter(adapter);
                }
            }
        }).show();
    }


    /**
     * Wires the pull-to-refresh layout to a vertical RecyclerView. Only refresh does anything: it
     * resets areacode to the user's own code and reloads. Load-more is empty and switched off
     * below.
     */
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
                areacode=UserInfoKeeper.getCurrentUser().getAreacode();
                getList(true);
            }

            @Override
            public void loadMore() {
            }
        });
        pullToRefreshLayout.setCanLoadMore(false);
        // The first load goes through the refresh listener, so no separate initial fetch is
        // needed.
        pullToRefreshLayout.autoRefresh();
    }
   /**
    * Fetches all rows for taskID in one request, with no paging. Every caller in this class passes
    * true. A null result or the literal text false means no data. Otherwise the result is parsed
    * from JSON into entities.
    */
   public void getList(boolean refresh) {
       showProgressDialog();
        HttpRequest.getYRLBList(token,taskID, new HttpSubscriber<BaseResponse>(mContext) {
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
                    List<YRLBListEntity> datas = JsonUtil.jsonToList(baseResponse.getResult().toString(), YRLBListEntity.class);
                    if (refresh) {
                        // The static list is refilled in place, not replaced. A fresh adapter is
                        // then built over it, which also drops any area filter applied earlier.
                        YrlbList.clear();
                        YrlbList.addAll(datas);
                        adapter = new YRLBMainListAdapter(mContext, YrlbList,new YRLBMainListAdapter.OnItemClickListenr() {
                            @Override
                            public void itemClickListener(int position) {
                                gotoDetail(position);
                            }
                        });
                        rv_data.setAdapter(adapter);
                        if (datas.size() == 0) {
                            pullToRefreshLayout.showView(2);//占位图
                        }
                        pullToRefreshLayout.finishRefresh();
                    } else {
                        int position = YrlbList.size() - 1;
                        if (datas.size() != 0) {
                            YrlbList.addAll(datas);
                            adapter.notifyItemRangeChanged(position, datas.size());
                        } else {
                            showToast("没有数据了");
                        }
                        pullToRefreshLayout.finishLoadMore();
                    }
                }
            }


            // Closes the progress dialog and, for a refresh, the refresh animation, separately
            // from the handling in onSuccess.
            @Override
            public void onFinish() {
                dismissProgressDialog();
                if (refresh) {
                    pullToRefreshLayout.finishRefresh();
                }
            }
        });
    }
    /**
     * Opens the detail screen for the row at position in YrlbList, passing the fixed ids, the row
     * ID and taskID. The useType value follows these cases. When yrlb_role is 0 and currentDis is
     * 2, every row gets edit. When yrlb_role is 0 with any other currentDis, only rows whose
     * AREACODE equals the user's area code get edit. Any nonzero yrlb_role gives look.
     */
    private void gotoDetail(int position) {
        Intent intent = new Intent(mContext, NewDetailActivity.class);
        YRLBListEntity entity = YrlbList.get(position);
        intent.putExtra("resId",RSCID);
        intent.putExtra("resourceId", RESOUCREID);
        intent.putExtra("Id", entity.getID());
        intent.putExtra("taskID",taskID);
        if(UserRole.yrlb_role==0){
            if(UserRole.currentDis==2 && !UserInfoKeeper.getCurrentUser().getAreacode().equals(entity.getAREACODE())){
                intent.putExtra("useType","edit");
            }else{
                if(UserInfoKeeper.getCurrentUser().getAreacode().equals(entity.getAREACODE())){
                    intent.putExtra("useType","edit");
                }else{
                    intent.putExtra("useType","look");
                }
            }
        }else{
            intent.putExtra("useType","look");
        }
        startActivity(intent);
    }

    /**
     * Runs on the main thread. A SUBMIT code reloads the list, and any other code is printed and
     * then ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventReceive(EventMessage eventMessage) {
        System.out.println("----------->>"+eventMessage.getCode());
        if (eventMessage == null) {
            return;
        }
        if (eventMessage.getCode() == EventCode.SUBMIT) {
            getList(true);
        }
    }

}
