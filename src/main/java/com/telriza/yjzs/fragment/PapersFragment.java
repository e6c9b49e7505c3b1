/*
 * Shows a server-side list of YJXXEntity rows for one resource in a paged RecyclerView with
 * pull-to-refresh. Pulling down, the automatic first refresh and search all reach getList with a
 * replace flag, while pulling up appends the next page. The fields page, wherefield, wherekey and
 * keywords carry the current page and filter between these calls. getList's callback fills the
 * shared YhdList and either builds a new KPZSAdapter or notifies an insert. A tapped row opens a
 * detail screen chosen by RESOUCREID.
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
import com.telriza.kit.entity.YJXXEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseFragment;
import com.telriza.yjzs.modules.kpzs.DetailActivity;
import com.telriza.yjzs.modules.kpzs.KPZSAdapter;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;
import com.telriza.yjzs.view.DividerItemDecoration;
import com.telriza.yjzs.view.MFootView;
import com.telriza.yjzs.view.MHeaderView;

import java.util.LinkedList;
import java.util.List;

public class PapersFragment extends BaseFragment {
    private String RESOUCREID;
    /**
     * Sent unchanged as the status filter on every request, whether it is a refresh, a load-more
     * or a search.
     */
    private final String STATUS = "0,1,2,3,4,5,11,13,16,17,18,21,22";

    private TextView tv_count;
    private PullToRefreshLayout pullToRefreshLayout;
    private RecyclerView rv_data;
    private KPZSAdapter adapter;

    private String token;
    /**
     * Page numbers start at 1. Refresh and search reset page to 1, and loadMore raises it by one
     * before asking.
     */
    private int page = 1;
    private int size = 20;

    private String areacode;
    private String sortfield = "OPERATION_DATE";
    private String sortkey = "DESC";
    /**
     * Empty strings mean no filter. search fills these three and getData(true) clears them, while
     * load-more reuses whatever they hold, so paging continues a search.
     */
    private String wherefield = "";
    private String wherekey = "";
    private String keywords = "";
    private String type = "0";

    /**
     * Holds every row loaded so far, in display order. Adapter positions index straight into it in
     * goToDetail, and load-more appends to its end.
     */
    private LinkedList<YJXXEntity> YhdList = new LinkedList<>();

    @Override
    protected void initView() {
        // search sends this field as it stands, so its value comes from here or from the last
        // getData, which re-reads the token.
        token = UserInfoKeeper.getCurrentUser().getToken();
        tv_count = (TextView) rootView.findViewById(R.id.tv_count);
        pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setHeaderView(new MHeaderView(mContext));
        pullToRefreshLayout.setFooterView(new MFootView(mContext));
        rv_data = (RecyclerView) rootView.findViewById(R.id.rv_data);
        DividerItemDecoration divider = new DividerItemDecoration(mContext,
                LinearLayoutManager.VERTICAL, 1, R.color.dividColor);
        rv_data.addItemDecoration(divider);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(linearLayoutManager);
        // Both callbacks pass through getData: refresh with true replaces the list from page 1,
        // and loadMore with false appends the next page under the current filter.
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                page = 1;
                getData(true);
            }

            @Override
            public void loadMore() {
                page++;
                getData(false);
            }
        });
        // Starts a refresh without a user gesture, so the first page loads as soon as the view is
        // built.
        pullToRefreshLayout.autoRefresh();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs before onCreateView, so RESOUCREID is set before initView's automatic
        // refresh sends it. The fragment must be created with an arguments Bundle holding
        // resourceId.
        super.onCreate(savedInstanceState);
        //初始化RESOUCREID
        RESOUCREID = getArguments().getString("resourceId");
    }

    /**
     * A refresh starts from page 1 and clears the search, so pull-to-refresh always lists without a
     * keyword.
     */
    public void getData(boolean isRefresh) {
        // Load-more skips this block, keeping both page and the last search terms.
        if (isRefresh) {
            page = 1;
            wherefield = wherekey = keywords = "";
        }
        // The token is re-read on each call, so a change of current user is picked up by the next
        // request.
        token = UserInfoKeeper.getCurrentUser().getToken();
        // Every getData call overwrites areacode with this fixed value, which search then reuses.
        areacode = "330000";
        getList(token, RESOUCREID, STATUS, areacode,
                sortfield, sortkey, wherefield, wherekey, keywords, size, page, type, isRefresh);
    }

    /**
     * Filters on NAME, passing key as both wherekey and keywords, and keeps them for load-more.
     * It always asks for page 1 and replaces the list like a refresh.
     */
    public void search(String key) {
        // The field is reset so that a later loadMore raises it to 2. The literal 1 below is what
        // this request actually sends.
        page = 1;
        getList(token, RESOUCREID, STATUS, areacode,
                sortfield, sortkey, wherefield = "NAME", wherekey = key, keywords = key, size, 1, type, true);
    }

    /**
     * isSearch is true for both refresh and search and only means replace versus append: true
     * clears YhdList and builds a new adapter, and false appends. The parameter named page shadows
     * the field, which is why the callback writes PapersFragment.this.page.
     */
    public void getList(String token, String resourceId, String status, String areacode,
                        String sortfield, String SORTKEY, String wherefield, String wherekey,
                        String keywords, int size, int page, String type, final boolean isSearch) {
        // getList takes size before page, while getYjxxList is called with page before size.
        HttpRequest.getYjxxList(token, resourceId, status, areacode, sortfield,
                SORTKEY, wherefield, wherekey, keywords, page, size, type, new HttpSubscriber<BaseResponse>(mContext) {
                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                        if (isSearch) {
                            pullToRefreshLayout.finishRefresh();
                        } else {
                            // For a load-more, steps the field back by one. The qualified name is
                            // needed because a bare page would mean the getList parameter.
                            PapersFragment.this.page--;
                            pullToRefreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse t) {
                        dismissProgressDialog();
                        // A missing result, or one whose text is exactly false, counts as no data.
                        // A refresh then shows the empty state, and a load-more toasts that there
                        // is no more data and keeps the rows already shown.
                        if (t.getResult() == null || t.getResult().toString().equals("false")) {
                            if (isSearch) {
                                pullToRefreshLayout.showView(2);
                                pullToRefreshLayout.finishRefresh();
                            } else {
                                pullToRefreshLayout.finishLoadMore();
                                showToast("没有数据了");
                            }
                        } else {
                            String result = t.getResult().toString();
                            // View 0 is the state used whenever rows arrive, and view 2 is used
                            // for an empty refresh.
                            pullToRefreshLayout.showView(0);
                            List<YJXXEntity> list = JsonUtil.jsonToList(result, YJXXEntity.class);
                            // The count is the server's total from the response, not the number of
                            // rows in this page.
                            tv_count.setText("当前数据共 " + t.getCount() + " 条");

                            if (isSearch) {
                                // An empty refresh shows the empty state and returns before
                                // clearing, so YhdList and the adapter keep the previous rows.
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
                                // Start index of the new rows, taken before appending. With 20
                                // rows shown and 20 received, notifyItemRangeInserted(20, 20)
                                // covers positions 20 to 39.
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

    /**
     * Builds an adapter over YhdList whose click callback passes the tapped position to
     * goToDetail, and attaches it in place of any earlier one.
     */
    private void setNewAdapter() {
        adapter = new KPZSAdapter(mContext, YhdList, new KPZSAdapter.OnItemClickListenr() {
            @Override
            public void itemClickListener(int pos) {
                goToDetail(pos);
            }
        });
        rv_data.setAdapter(adapter);
    }

    //跳转页面
    public void goToDetail(int pos) {
        // String concatenation turns the task id into text whatever its type.
        String Id = "" + YhdList.get(pos).getTASKID();

        Intent intent = null;

        // RESOUCREID chooses which of three DetailActivity classes opens. Each receives the task
        // id and the resource id as extras.
        if ("CH0000329".equals(RESOUCREID)) {
            intent = new Intent(mContext, DetailActivity.class);
        } else if ("CH0000327".equals(RESOUCREID)) {
            intent = new Intent(mContext, com.telriza.yjzs.modules.zcfg.DetailActivity.class);
        } else if ("CH0000328".equals(RESOUCREID)) {
            intent = new Intent(mContext, com.telriza.yjzs.modules.gfgc.DetailActivity.class);
        }

        intent.putExtra("Id", Id);
        intent.putExtra("resourceId", RESOUCREID);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be inflated before initView, which looks up every view through it.
        rootView = inflater.inflate(R.layout.fragment_papers, container, false);
        initView();
        return rootView;
    }
}
