/*
 * Lists regulation records page by page from the server, with pull-to-refresh, pull-up paging and
 * a keyword search. getData and search both end in getList, which fetches one page. On success it
 * either replaces the shared list and builds a new adapter (refresh or search) or appends to the
 * list and notifies the current adapter (load more). The paging and filter fields are shared
 * state: refresh resets them, search sets them, and load-more reuses whatever is current. Tapping
 * a row opens WebDetailActivity with the record's task ID.
 */
package com.telriza.yjzs.modules.zcfg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.telriza.kit.entity.YJXXEntity;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 政策法规列表
 */

public class ZCFGListActivity extends BaseActivity {

    /**
     * Sent as resId in every list request and passed on to the detail screen as resourceId.
     */
    private final String RESOUCREID = "CH0000327";
    /**
     * Passed unchanged as the status filter of every list request.
     */
    private final String STATUS = "0,1,2,3,4,5,11,13,16,17,18,21,22";

    private RecyclerView rv_data;
    private TextView tv_count;
    private EditText et_search;

    private ZCFGAdapter adapter; //适配器
    private LinkedList<YJXXEntity> YhdList = new LinkedList<>();
    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * Page numbers start at 1. Refresh and search reset the page to 1, and load-more advances it
     * before requesting.
     */
    private int page = 1;
    private int size = 20;
    private String sortfield = "OPERATION_DATE";
    private String sortkey = "DESC";
    private String wherefield = "";
    private String wherekey = "";
    private String keywords = "";
    private String areacode;
    private String token;
    private String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_list1);

        init();
    }


    public void init() {
        initTitle();
        initListView();
    }

    private void initListView() {
        et_search = (EditText) findViewById(R.id.et_search);
        tv_count = (TextView) findViewById(R.id.tv_count);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search. Other editor actions return
                // false so that their default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = et_search.getText().toString().trim();
                    search(keyword);
                    return true;
                } else {
                    return false;
                }
            }
        });

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setHeaderView(new MHeaderView(mContext));
        pullToRefreshLayout.setFooterView(new MFootView(mContext));

        rv_data = (RecyclerView) findViewById(R.id.rv_data);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1, R.color.dividColor);
        rv_data.addItemDecoration(itemDecoration); // 设置分割线
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(linearLayoutManager);

        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                page = 1;
                getData(true);
            }

            @Override
            public void loadMore() {
                // The page is advanced before the request; a failed request rolls it back, an
                // empty result does not.
                page++;
                getData(false);
            }
        });
        // Starts the first load on screen open through the refresh path, with page 1 and an empty
        // filter.
        pullToRefreshLayout.autoRefresh();
    }

    public void getData(boolean isRenovate) {
        // A refresh clears the search filter. Search stores its filter, so a later load-more keeps
        // it.
        if (isRenovate) {
            // 下拉刷新
            page = 1;
            keywords = "";
            wherefield = "";
            wherekey = "";
        }
        // The token and area code are stored in fields here. search reads them from those fields,
        // so it depends on a load having run first.
        token = UserInfoKeeper.getCurrentUser().getToken();
        areacode = "330000";
        getList(token, RESOUCREID, STATUS, areacode, sortfield, sortkey, wherefield, wherekey, keywords, size, page, type, isRenovate);
    }

    public void getList(String token, String resId, String status, String areacode, String sortfield, String soutkey, String wherefield, String wherekey, String keyWords, int size, int page, String type, final boolean isRenovate) {
        // getList takes size before page, but the request receives page before size.
        HttpRequest.getYjxxList(token, resId, status, areacode, sortfield, soutkey, wherefield, wherekey, keyWords,page,size,type, new HttpSubscriber<BaseResponse>(ZCFGListActivity.this) {
            @Override
            public void onSuccess(BaseResponse response) {
                dismissProgressDialog();
                // A null result ends the request without touching the list. On a refresh it shows
                // layout state 2, the same state used when a refresh returns no rows.
                if (response.getResult() == null) {
                    if (isRenovate) {
                        // 下拉刷新
                        pullToRefreshLayout.showView(2);
                        pullToRefreshLayout.finishRefresh();
                    } else {
                        // 上拉加载更多
                        pullToRefreshLayout.finishLoadMore();
                        showToast("没有数据了");
                    }
                    return;
                }
                List<YJXXEntity> data = JsonUtil.jsonToList(response.getResult().toString(), YJXXEntity.class);
                // The count comes from the response's total, not from the number of rows held
                // locally.
                tv_count.setText("当前数据共 " + response.getCount() + " 条");
                if (isRenovate) {
                    // 下拉刷新
                    if (data.size() == 0) {
                        // An empty refresh keeps the rows shown before, because the list is
                        // cleared only when new rows arrive.
                        pullToRefreshLayout.showView(2);
                        pullToRefreshLayout.finishRefresh();
                        return;
                    }
                    YhdList.clear();
                    YhdList.addAll(data);

                    // A new adapter is built on each successful refresh. Load-more calls the
                    // existing adapter, or builds one if no refresh has set it.
                    setNewAdapter();
                    pullToRefreshLayout.finishRefresh();
                } else {
                    // 上拉加载更多
                    int num = YhdList.size();
                    if (data.size() != 0) {
                        YhdList.addAll(data);
                        if (adapter == null) {
                            setNewAdapter();
                        } else {
                            // Inserted rows start where the old list ended: with 20 rows held and
                            // 20 more received, positions 20 to 39 are announced.
                            adapter.notifyItemRangeInserted(num, data.size());
                        }
                    } else {
                        showToast("没有数据了");
                    }
                    pullToRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
                if (isRenovate) {
                    pullToRefreshLayout.finishRefresh();
                } else {
                    ZCFGListActivity.this.page--;
                    pullToRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void setNewAdapter() {
        // The adapter shares YhdList by reference, so later appends only need a notify call.
        adapter = new ZCFGAdapter(mContext, YhdList, new ZCFGAdapter.OnItemClickListenr() {
            @Override
            public void itemClickListener(int position) {
                goToDetail(position);
            }
        });
        // Switches the layout to state 0 before the list is attached, replacing any state 2 set by
        // an empty refresh.
        pullToRefreshLayout.showView(0);
        rv_data.setAdapter(adapter);
    }

    public void initTitle() {
        new TitleBuilder(this).setTitleText("政策法规列表").setLeftImage(R.mipmap.back_icon).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }).setRightImage(R.mipmap.ic_refresh).setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the pull gesture, the title-bar refresh shows the progress dialog; it
                // goes through the same reset of page and filter.
                showProgressDialog();
                getData(true);
            }
        }).build();
    }

    public void goToDetail(int position) {
        // Row positions index YhdList directly, which holds because the adapter displays that same
        // list.
        String Id = YhdList.get(position).getTASKID() + ""; // 注意，此id时taskid
        Intent intent = new Intent(mContext, com.telriza.yjzs.activity.WebDetailActivity.class);
        intent.putExtra("Id", Id);
        intent.putExtra("resourceId", RESOUCREID);
        intent.putExtra("title", "政策法规详情");
        startActivity(intent);
    }

    /**
     * 通过关键词搜索
     */
    public void search(String name) {
        // Empty input is rejected with a toast. The caller has already trimmed the text, so blank
        // input counts as empty.
        if (name.length() == 0) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        } else {
            page = 1;
            showProgressDialog();
            wherefield = "NAME";
            wherekey = name;
            keywords = name;
            // Calls getList directly with the refresh flag set, skipping getData so the new filter
            // is not wiped. The results then replace the list as a refresh would.
            getList(token, RESOUCREID, STATUS, areacode, sortfield, sortkey, wherefield, wherekey, keywords, size, page, type, true);
        }
    }

    /**
     * 判断字符串是否为数字
     *
     * @param str
     * @return
     */
    public boolean isNumeric(String str) {
        // The pattern allows zero digits, so an empty string counts as numeric, while "12a" does
        // not.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    @Override
    public void showProgressDialog() {
        // Showing is skipped when the dialog is already visible, so overlapping calls from search
        // and the title-bar refresh do not stack.
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        // Dismisses only when the dialog is showing, so the success and finish handlers can both
        // call this.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
