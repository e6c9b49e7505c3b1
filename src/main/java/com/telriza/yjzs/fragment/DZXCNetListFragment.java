/*
 * Shows a paged list of records fetched from the server for one resource, with pull-to-refresh and
 * load-more. Filters live in fields: the argument-supplied yhdId, area code and date range are
 * restored on each refresh, while getData1 can replace them with search values. Every request
 * flows getData or getData1 into getData2, getData3 and then getList, which resets the page on
 * refresh and calls HttpRequest.getDZXCList. Returned rows accumulate in YhdList, which the
 * DZXCListAdapter renders; tapping a row opens NetDetailActivity with the row's task id.
 */
package com.telriza.yjzs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.telriza.kit.entity.DZXCListEntity;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseFragment;
import com.telriza.yjzs.modules.dzxc.DZXCListAdapter;
import com.telriza.yjzs.modules.dzxc.NetDetailActivity;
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

public class DZXCNetListFragment extends BaseFragment {
    private DZXCListAdapter adapter;
    private String token;
    private PullToRefreshLayout pullToRefreshLayout;
    private RecyclerView rv_data;
    private TextView tv_count;

    /**
     * One-based page number sent to the server; loadMore raises it and a refresh resets it to 1.
     */
    private int page = 1;
    private int size = 20;
    private String startTime;
    private String endTime;
    private String areacode;
    private String searchKey = "";
    /**
     * Names of the JSON fields the server filters on for the date range and the yhdId value.
     */
    private String timeField = "XC_EndDate";
    private String yhdIdField = "yhdId";
    private String securableField = "securable";
    private String type = "0";

    private LinkedList<DZXCListEntity> YhdList = new LinkedList<>();
    private String resourceId;
    private String resID;
    private String status;
    /**
     * The yhdId filter currently sent; getData1 overwrites it with orgcode and getData(true)
     * restores it from yhdId.
     */
    private String yhdIdValue;
    /**
     * The unchanged yhdId argument, kept so a refresh can restore yhdIdValue after a search.
     */
    private String yhdId;
    private String mEndTime;
    private String mStartTime;
    private String mAreacode;
    private String phone;

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        resourceId = bundle.getString("resourceId");
        resID = bundle.getString("resId");
        status = bundle.getString("status");
        yhdIdValue = bundle.getString("yhdId");
        phone = bundle.getString("phone");
        mAreacode = bundle.getString("areacode");
        mStartTime = bundle.getString("startTime");
        mEndTime = bundle.getString("endTime");
        yhdId = yhdIdValue;
    }

    @Override
    protected void initView() {
        token = UserInfoKeeper.getCurrentUser().getToken();
        tv_count = (TextView) rootView.findViewById(R.id.tv_count);
        pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setHeaderView(new MHeaderView(mContext));
        pullToRefreshLayout.setFooterView(new MFootView(mContext));
        rv_data = (RecyclerView) rootView.findViewById(R.id.rv_data);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                mContext, LinearLayoutManager.VERTICAL, 1, R.color.dividColor);
        rv_data.addItemDecoration(itemDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(layoutManager);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {

            @Override
            public void refresh() {
                // Resets paging and restores the argument filters before reloading the first page.
                page = 1;
                areacode  = mAreacode;
                startTime = mStartTime;
                endTime   = mEndTime;
                getData(true);
            }

            @Override
            public void loadMore() {
                // Requests the next page; with size 20, the second load-more asks for page 3, rows
                // 41 to 60.
                page++;
                getData(false);
            }
        });

        // Triggers refresh() right away, so the first page loads as soon as the view is built.
        pullToRefreshLayout.autoRefresh();
    }
    
    private void setNewAdapter() {
        adapter = new DZXCListAdapter(mContext, YhdList, new DZXCListAdapter.OnItemClickListenr() {
            @Override
            public void itemClickListener(int pos) {
                gotoDetail(pos);
            }
        });
        rv_data.setAdapter(adapter);
    }

    private void gotoDetail(int pos) {
        Intent intent = new Intent(mContext, NetDetailActivity.class);
        // The task id is turned into a string so a blank id maps to -1; any other value must parse
        // as an int.
        String existedId = "" + YhdList.get(pos).getTASKID();
        int mapId = (existedId.trim().length()==0)?-1:Integer.parseInt(existedId);
        intent.putExtra("Id", mapId);
        intent.putExtra("isEdit", 0);
        intent.putExtra("resId", resID); //资源id
        intent.putExtra("resourceId", resourceId);
        intent.putExtra("phone", phone);
        startActivity(intent);
    }

    public void getData(boolean isRefresh){
        if(isRefresh) {
            // A plain refresh drops any search key and getData1 filters and goes back to the
            // launch arguments.
            yhdIdValue = yhdId;
            areacode  = mAreacode;
            startTime = mStartTime;
            endTime   = mEndTime;
            searchKey = "";
        }
        getData2(isRefresh, searchKey);
    }

    public void getData1(boolean isRefresh, String areacode, String orgcode, String key, String startTime, String endTime) {
        this.areacode  = areacode;
        // orgcode is used as the yhdId filter value.
        this.yhdIdValue    = orgcode;
        this.startTime = startTime;
        this.endTime   = endTime;
        this.searchKey = key;
        getData2(isRefresh, searchKey);
    }

    public void getData2(boolean isRefresh, String key) {
        // Reads the area code from the field, so a value set by refresh or getData1 is what gets
        // sent.
        String areacode = this.areacode;
        getData3(isRefresh, areacode, key, startTime, endTime);
    }

    public void getData3(boolean isRefresh, String areacode, String key, String startTime, String endTime) {
        if(isRefresh) {
            // Only a refresh resets paging; a load-more keeps the page already raised by loadMore.
            page = 1;
        }
        getList(token, resourceId,status, areacode, key, startTime, endTime,size,page, this.type,isRefresh);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_zqbs_netlist, container, false);
        initView();
        return rootView;
    }

    public void getList(String token, String resourceId, String status, String areacode,
                        String key, String startTime, String endTime, int pageSize, int pageNum,  String type,final boolean isRefresh) {
        // 根据城市过滤
        String deptCode = UserInfoKeeper.getCurrentUser().getAreacode().substring(0,4);
        // Passed to the request as 0 by default and as null when the user's area code starts with
        // the code below; the area code must have at least four characters for substring to
        // succeed.
        Integer debug = 0;
        if(deptCode.equalsIgnoreCase("3309")) {
            debug = null;
        }

        HttpRequest.getDZXCList(token, resourceId,status, areacode, key,yhdIdField, yhdIdValue, timeField,
                startTime, endTime,pageNum, pageSize, type, debug,new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse data) {
                dismissProgressDialog();
                // A null result or one whose text is "false" counts as no data and goes to the
                // else branch.
                if(data.getResult() != null && !data.getResult().toString().equals("false")){
                    pullToRefreshLayout.showView(0);
                    List<DZXCListEntity> list = JsonUtil.jsonToList(data.getResult().toString(), DZXCListEntity.class);
                    // Shows the total count reported by the server, not the number of rows loaded
                    // so far.
                    tv_count.setText("当前数据共 " + data.getCount() + " 条");
                    if(isRefresh){
                        // An empty first page shows view 2 and leaves YhdList and the adapter as
                        // they were.
                        if(list.size() == 0){
                            pullToRefreshLayout.showView(2);
                            pullToRefreshLayout.finishRefresh();
                        }else {
                            // A non-empty refresh replaces all rows and builds a fresh adapter
                            // over YhdList.
                            YhdList.clear();
                            YhdList.addAll(list);
                            setNewAdapter();
                            pullToRefreshLayout.finishRefresh();
                        }
                    }else {
                        // Load more uses the adapter of an earlier non-empty refresh, or creates
                        // one when no refresh has.
                        int oldSize = YhdList.size();
                        if(list.size() != 0){
                            YhdList.addAll(list);
                            if(adapter == null){
                                setNewAdapter();
                            }else {
                                // Only the appended range is announced: with 20 rows held and 20
                                // more arriving, items 20 to 39 are inserted.
                                adapter.notifyItemRangeInserted(oldSize, list.size());
                            }
                        }else {
                            showToast("没有数据了");
                        }
                        pullToRefreshLayout.finishLoadMore();
                    }
                }else {
                    // With no usable result, a refresh shows view 2 and a load-more tells the user
                    // there is nothing more.
                    if(isRefresh){
                        pullToRefreshLayout.showView(2);
                        pullToRefreshLayout.finishRefresh();
                    }else {
                        pullToRefreshLayout.finishLoadMore();
                        showToast("没有数据了");
                    }
                }
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
                if(isRefresh){
                    pullToRefreshLayout.finishRefresh();
                }else {
                    // For a load-more this steps page back by one and ends the footer animation;
                    // for a refresh it ends the header animation.
                    page--;
                    pullToRefreshLayout.finishLoadMore();
                }
            }

        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers the last sticky EventMessage at once; onStop unregisters to keep
        // the calls paired.
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventReceive(EventMessage eventMessage) {
        // The handler only logs the event code and does not reload the list.
        System.out.println("----------->>"+eventMessage.getCode());
        if(eventMessage==null) return;
        eventMessage.getCode();

    }
}
