/*
 * Shows a server-side list of YJBJListEntity rows in a paged RecyclerView with pull-to-refresh,
 * fetched through HttpRequest.getNormalList. Refresh goes through getData, getData2, getData3 and
 * getList, resetting the area to the user's own and clearing the keyword. getData1 sets a chosen
 * area and keyword, and load-more goes straight to getData2 so it keeps both. The fields page,
 * areacode and keywords carry this state and getList reads them when sending. Its callback either
 * replaces YhdList with a new adapter or appends to it, and tapping a row opens NetDetailActivity
 * with the row's numeric id.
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
import com.telriza.kit.entity.YJBJListEntity;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseFragment;
import com.telriza.yjzs.modules.yjbj.NetDetailActivity;
import com.telriza.yjzs.modules.yjbj.YJBJListAdapter1;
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

public class YJBJNetListFragment extends BaseFragment {
    private String token;

    private TextView tv_count;
    private PullToRefreshLayout pullToRefreshLayout;
    private RecyclerView rv_data;
    private YJBJListAdapter1 adapter;

    private String areacode;

    /**
     * Page numbers start at 1. getData3 resets page to 1 for a refresh, and loadMore raises the
     * field before asking.
     */
    private int page = 1;
    private int size = 20;

    /**
     * Sent as the NAME filter value; empty means no name filter.
     */
    private String keywords;

    private String resourceId;
    private String status;
    private String resID;
    private String yhdId;
    private String yhdIdField = "mId";
    private String yhdIdValue;

    private String type = "0";

    /**
     * Holds every row loaded so far, in display order. Adapter positions index into it in
     * gotoDetail.
     */
    private LinkedList<YJBJListEntity> YhdList = new LinkedList<YJBJListEntity>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments Bundle must exist. resourceId and status go into every request, and resId
        // is forwarded to the detail screen.
        Bundle bundle = getArguments();

        resourceId = bundle.getString("resourceId");
        resID = bundle.getString("resId");
        status = bundle.getString("status");
        // yhdId starts empty and is copied to yhdIdValue on each refresh.
        yhdId = "";
        keywords = "";
    }

    @Override
    protected void initView() {
        token = UserInfoKeeper.getCurrentUser().getToken();
        tv_count = (TextView) rootView.findViewById(R.id.tv_count);
        pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setHeaderView(new MHeaderView(mContext));
        pullToRefreshLayout.setFooterView(new MFootView(mContext));
        rv_data = (RecyclerView) rootView.findViewById(R.id.rv_data);
        DividerItemDecoration divider = new DividerItemDecoration(mContext,
                LinearLayoutManager.VERTICAL, 1, R.color.dividColor);
        rv_data.addItemDecoration(divider);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(linearLayoutManager);

        // refresh resets page here and again in getData3. loadMore raises page first so getList
        // requests the next one.
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                page = 1;
                getData(true);
            }

            @Override
            public void loadMore() {
                page++;
                getData2(false); // keeps the searched area and keyword
            }
        });
        // Starts a refresh without a user gesture, so the first page loads as soon as the view is
        // built.
        pullToRefreshLayout.autoRefresh();
    }

    /**
     * Builds an adapter over YhdList whose click callback passes the tapped position to
     * gotoDetail, and attaches it in place of any earlier one.
     */
    private void setNewAdapter() {
        adapter = new YJBJListAdapter1(mContext, YhdList, new YJBJListAdapter1.OnItemClickListenr() {
            @Override
            public void itemClickListener(int pos) {
                gotoDetail(pos);
            }
        });
        rv_data.setAdapter(adapter);
    }

    private void gotoDetail(int pos) {
        Intent intent = null;
        intent = new Intent(mContext, NetDetailActivity.class);
        // The id is turned into text and parsed back to an int. "42" gives 42, a blank value gives
        // -1, and text that is not a whole number makes Integer.parseInt throw.
        String str = "" + YhdList.get(pos).getID();
        int Id = str.trim().length() != 0 ? Integer.parseInt(str) : -1;
        String editStatus = YhdList.get(pos).getSTATUS();
        intent.putExtra("Id", Id);
        // The detail screen always receives isEdit 0 from this list.
        intent.putExtra("isEdit", 0);
        intent.putExtra("resId", resID);
        intent.putExtra("resourceId", resourceId);
        startActivity(intent);
    }

    @Override
    protected void initData() {

    }

    public void getData(boolean isRefresh) {
        // Refresh comes through here. The area is set to the user's own, and the
        // keyword is cleared each time.
        areacode = UserInfoKeeper.getCurrentUser().getAreacode();
        yhdIdValue = yhdId;
        keywords = "";
        getData2(isRefresh);
    }

    /**
     * Sets the area and keyword for a new search. With isRefresh true, page restarts at 1, and
     * later load-more pages keep both values.
     */
    public void getData1(boolean isRefresh, String areaCode, String keyWords) {
        this.areacode = areaCode;
        this.keywords = keyWords;
        getData2(isRefresh);
    }

    /**
     * A pass-through to getData3, and the entry point that keeps the stored area and keyword.
     */
    public void getData2(boolean isRefresh) {
        getData3(isRefresh);
    }

    /**
     * Only a refresh resets page; a load-more keeps the value loadMore raised.
     */
    public void getData3(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        getList(isRefresh);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be inflated before initView, which looks up every view through it.
        rootView = inflater.inflate(R.layout.fragment_zqbs_netlist, container, false);
        initView();
        return rootView;
    }

    /**
     * Reads page, areacode and keywords from the fields at call time, so the caller must set them
     * first. isFresh decides between replacing and appending in the callback.
     */
    public void getList(final boolean isFresh) {
        Integer island = 0;
        // substring(0, 4) requires the user's area code to be at least four characters long.
        Boolean is3309 = UserInfoKeeper.getCurrentUser().getAreacode().substring(0, 4).equalsIgnoreCase("3309");
        String sfield = "OPERATION_DATE";

        // Rows are sorted by OPERATION_DATE descending and filtered on NAME by keywords, with page
        // and size giving the slice.
        HttpRequest.getNormalList(token, resourceId, status, areacode, sfield,
                "DESC", "NAME", keywords, page, size, type,
                new HttpSubscriber<BaseResponse>(mContext) {
                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                        if (isFresh) {
                            pullToRefreshLayout.finishRefresh();
                        } else {
                            // For a load-more, steps the page field back by one. There is no page
                            // parameter here, so the bare name is the field.
                            page--;
                            pullToRefreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse t) {
                        dismissProgressDialog();
                        // A missing result, or one whose text is exactly false, counts as no data.
                        // A refresh then shows view 2, the empty state, and a load-more toasts
                        // that there is no more data and keeps the rows shown.
                        if (t.getResult() == null || t.getResult().toString().equals("false")) {
                            if (isFresh) {
                                pullToRefreshLayout.showView(2);
                                pullToRefreshLayout.finishRefresh();
                            } else {
                                pullToRefreshLayout.finishLoadMore();
                                showToast("没有数据了");
                            }
                        } else {
                            String result = t.getResult().toString();
                            pullToRefreshLayout.showView(0);
                            List<YJBJListEntity> list = JsonUtil.jsonToList(result, YJBJListEntity.class);
                            // The count is the server's total from the response, not this page's
                            // row count.
                            tv_count.setText("当前数据共 " + t.getCount() + " 条");
                            if (isFresh) {
                                // An empty refresh returns before clearing, so the previous rows
                                // and adapter stay in place behind the empty state.
                                if (list.size() == 0) {
                                    pullToRefreshLayout.showView(2);
                                    pullToRefreshLayout.finishRefresh();
                                    return;
                                }
                                YhdList.clear();
                                YhdList.addAll(list);
                                // A new adapter is made on each non-empty refresh. Load-more
                                // reuses it, or makes one if no refresh has.
                                setNewAdapter();
                                pullToRefreshLayout.finishRefresh();
                            } else {
                                // Start index of the new rows, taken before appending. With 40
                                // rows shown and 20 received, notifyItemRangeInserted(40, 20)
                                // covers positions 40 to 59.
                                int cursorPos = YhdList.size();
                                if (list.size() != 0) {
                                    YhdList.addAll(list);
                                    if (adapter == null) {
                                        setNewAdapter();
                                    } else {
                                        adapter.notifyItemRangeInserted(cursorPos, list.size());
                                    }
                                } else {
                                    showToast("没有数据了");
                                }
                                pullToRefreshLayout.finishLoadMore();
                            }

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
        // Unregistering here pairs with registering in onStart, so the subscription exists only
        // while the fragment is started.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventReceive(EventMessage event) {
        System.out.println("----------->>" + event.getCode());
        if (event == null)
            return;
        event.getCode();
    }
}
