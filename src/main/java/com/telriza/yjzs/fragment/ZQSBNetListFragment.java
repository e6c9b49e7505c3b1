/*
 * Shows server-side reports in a paged RecyclerView with pull-to-refresh and load-more. onCreate
 * takes the resource, status, area and time range from the arguments. getData turns these into a
 * HttpRequest.getList1 call for pages of 20 rows sorted by occurdate descending. A refresh asks
 * for page 1 and replaces YhdList; a load-more raises page and appends its rows to the adapter's
 * list. Tapping a row opens NetDetailActivity with the record id and an edit flag, and a SUBMIT
 * event received while the fragment is started reloads the first page.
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
import com.telriza.kit.entity.ZQSBEntity;
import com.telriza.kit.eventbus.EventCode;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseFragment;
import com.telriza.yjzs.modules.zqsb.NetDetailActivity;
import com.telriza.yjzs.modules.zqsb.ZQSBListAdapter;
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

public class ZQSBNetListFragment extends BaseFragment {
    private PullToRefreshLayout pullToRefreshLayout;
    private RecyclerView rv_data;
    private TextView tv_nodata, tv_count;

    /**
     * Page number starting at 1: refresh and getData(true, …) reset it to 1, loadMore raises it
     * before its request, and onFinish lowers it again after a load-more.
     */
    private int page = 1;
    /**
     * Rows per request.
     */
    private int size = 20;
    private String sortfield = "occurdate";
    private String sortkey = "DESC";
    private String wherefield = "";
    private String wherekey = "";
    private String areacode = "";
    private String type = "0";

    private ZQSBListAdapter adapter;
    /**
     * Backing list shared with the current adapter; click positions index into it, and load-more
     * appends to it in place.
     */
    private LinkedList<ZQSBEntity> YhdList = new LinkedList<>();

    private String token;
    private String mAreacode;
    private String mStartTime;
    private String mEndTime;

    private String resourceId;
    private String status;
    private String resID;

    private Boolean isSearchMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bdl = getArguments();
        // The fragment must be created with an arguments Bundle. startTime and endTime are not
        // passed down as parameters; getList reads them from the fields directly.
        resourceId = bdl.getString("resourceId");
        resID = bdl.getString("resId");
        status = bdl.getString("status");
        mAreacode = bdl.getString("areacode");
        mStartTime = bdl.getString("startTime");
        mEndTime = bdl.getString("endTime");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        token = UserInfoKeeper.getCurrentUser().getToken();
        tv_nodata = (TextView) rootView.findViewById(R.id.tv_nodata);
        tv_count = (TextView) rootView.findViewById(R.id.tv_count);
        pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setHeaderView(new MHeaderView(mContext));
        pullToRefreshLayout.setFooterView(new MFootView(mContext));

        rv_data = (RecyclerView) rootView.findViewById(R.id.rv_data);
        DividerItemDecoration itemDscoration = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1, R.color.dividColor);
        rv_data.addItemDecoration(itemDscoration);
        // 设置ReycleView管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(linearLayoutManager);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // 下拉刷新操作
                page = 1;
                getData(true);
            }

            @Override
            public void loadMore() {
                // 加载更多操作
                page++;
                getData(false, areacode); // keeps the searched area
            }
        });

        pullToRefreshLayout.autoRefresh();
    }

    private void setNewAdapter() {
        // Each adapter is built over the shared YhdList and passes the tapped position back to
        // gotoDetail.
        adapter = new ZQSBListAdapter(mContext, YhdList, new ZQSBListAdapter.OnItemClickListenr() {
            @Override
            public void itemClickListener(int pos) {
                gotoDetail(pos);
            }
        });
        rv_data.setAdapter(adapter);
    }

    private void gotoDetail(int pos) {
        Intent intent = new Intent(mContext, NetDetailActivity.class);
        int id = -1;
        // The ID is turned into a string and parsed back to an int, e.g. 42 becomes "42" and then
        // 42; id stays -1 only if that string is blank.
        String id1 = "" + YhdList.get(pos).getID();
        if (id1.trim().length() != 0) {
            id = Integer.parseInt(id1);
        }
        String status1 = YhdList.get(pos).getSTATUS();
        int isEdit = 0;
        // Only status "0" or "22" sends isEdit 1; any other status sends 0.
        if (status1.equals("0") || status1.equals("22")) {
            isEdit = 1;
        }
        intent.putExtra("Id", id);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("resId", resID);
        intent.putExtra("resourceId", resourceId);
        startActivity(intent);
    }

    public void getData(boolean init) {
        getData(init, mAreacode);
    }

    public void getData(boolean init, String areacode) {
        if (init) {
            page = 1;
        }
        isSearchMode = true;
        // The area is kept in a field so that loadMore can request later pages with the same area.
        this.areacode = areacode;
        token = UserInfoKeeper.getCurrentUser().getToken();
        // getList takes size before page, and it passes them on to getList1 in the order page,
        // size.
        getList(token, resourceId, status, this.areacode, sortfield, sortkey, wherefield, wherekey, size, page, type, init);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_zqbs_netlist, container, false);
        initView();
        return rootView;
    }


    public void getList(String token, String zhResourcense, String statusCodes, String areacodes, String sortfiled, String sortkeys, String wherefields, String wherekeys, int sizes, int pages, String types, final boolean init) {

        HttpRequest.getList1(token, zhResourcense, statusCodes, areacodes, sortfiled, sortkeys, wherefields, wherekeys, pages, sizes, types, mStartTime, mEndTime,
                new HttpSubscriber<BaseResponse>(mContext) {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        dismissProgressDialog();
                        // A null result or the literal text "false" counts as no data. A refresh
                        // then just ends, while a load-more ends with a no-more-data toast and
                        // keeps the rows already shown.
                        if (baseResponse.getResult() == null || baseResponse.getResult().toString().equals("false")) {
                            if (init) {
                                pullToRefreshLayout.showView(2);
                                pullToRefreshLayout.finishRefresh();
                            } else {
                                pullToRefreshLayout.finishLoadMore();
                                showToast("没有数据了");
                            }
                        } else {
                            pullToRefreshLayout.showView(0);
                            List<ZQSBEntity> data = JsonUtil.jsonToList(baseResponse.getResult().toString(), ZQSBEntity.class);
                            // The count shown is the total reported by the server, not the number
                            // of rows loaded.
                            tv_count.setText("当前速报" + baseResponse.getCount() + " 起");
                            if (init) {
                                // An empty first page ends the refresh and leaves the previous
                                // YhdList and adapter as they were.
                                if (data.size() == 0) {
                                    pullToRefreshLayout.showView(2);
                                    pullToRefreshLayout.finishRefresh();
                                    return;
                                }
                                // A refresh replaces the rows and builds a new adapter instead of
                                // notifying the old one.
                                YhdList.clear();
                                YhdList.addAll(data);
                                setNewAdapter();
                                pullToRefreshLayout.finishRefresh();
                            } else {
                                // The start is read before appending: with 20 rows held and 20
                                // more arriving, the adapter is told about 20 new rows at position
                                // 20.
                                int positionStart = YhdList.size();
                                if (data.size() != 0) {
                                    // New rows are appended to the list the adapter already holds,
                                    // so a new adapter is created only if no refresh has made one.
                                    YhdList.addAll(data);
                                    if (adapter == null) {
                                        setNewAdapter();
                                    } else {
                                        adapter.notifyItemRangeInserted(positionStart, data.size());
                                    }
                                } else {
                                    showToast("没有数据了");
                                }
                                pullToRefreshLayout.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                        if (init) {
                            pullToRefreshLayout.finishRefresh();
                        } else {
                            // Undoes the raise made in loadMore, so the next load-more asks for
                            // the same page number again.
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
        // Registered only while started; the sticky subscription delivers the last sticky
        // EventMessage right after registering.
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventReceive(EventMessage eventMessage) {
        System.out.println("----------->>"+eventMessage.getCode());
        if (eventMessage == null) {
            return;
        }
        // Only a SUBMIT code reloads, and it reloads page 1 with the area from the arguments.
        if (eventMessage.getCode() == EventCode.SUBMIT) {
            getData(true);
        }
    }
}
