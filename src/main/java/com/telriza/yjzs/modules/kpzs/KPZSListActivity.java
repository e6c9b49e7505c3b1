/*
 * Shows a paged, searchable list of records from HttpRequest.getYjxxList. Pull-down refresh goes
 * back to page 1 and clears any search filter, pull-up raises page and appends, and the search box
 * requests a NAME filter. Results replace or extend YhdList, which KPZSAdapter shares and
 * displays. A row tap opens WebDetailActivity for that record's task id. Fields such as page, the
 * filters and token are set before getList runs, and its callback picks the empty or content view
 * and ends the refresh or load-more animation.
 */
package com.telriza.yjzs.modules.kpzs;

import android.annotation.SuppressLint;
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

@SuppressLint("SetTextI18n")
public class KPZSListActivity extends BaseActivity {

    /**
     * Resource id sent with every list request and passed on to the detail screen.
     */
    private final String RESOUCREID = "CH0000329";
    /**
     * Comma-separated status codes, sent unchanged as the status filter.
     */
    private final String STATUS = "0,1,2,3,4,5,11,13,16,17,18,21,22";
    private TextView tv_count;
    private RecyclerView rv_data;
    private String token;
    private String areacode;
    private KPZSAdapter adapter;
    private PullToRefreshLayout pullToRefreshLayout;
    private LinkedList<String> mListItems;
    private EditText et_search;
    /**
     * One-based page number; refresh and search reset it to 1 and loadMore raises it before the
     * request.
     */
    private int page = 1;
    private int size = 20;
    private String sortfield = "OPERATION_DATE";
    private String sortkey = "DESC";
    private String wherefield = "";
    private String wherekey = "";
    private String keywords = "";
    private String type = "0";
    /**
     * Backing list shared with the adapter; a refresh clears and refills it, and load-more appends
     * to it.
     */
    private LinkedList<YJXXEntity> YhdList = new LinkedList<>();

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
        et_search = findViewById(R.id.et_search);
        tv_count = findViewById(R.id.tv_count);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a query and is consumed; other actions
                // fall through.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    String searchMsg = et_search.getText().toString().trim();
                    search(searchMsg);
                    return true;
                }
                return false;
            }
        });
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setHeaderView(new MHeaderView(mContext));
        pullToRefreshLayout.setFooterView(new MFootView(mContext));
        rv_data = findViewById(R.id.rv_data);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                mContext, LinearLayoutManager.VERTICAL, 1, R.color.dividColor);
        rv_data.addItemDecoration(dividerItemDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(layoutManager);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {

            @Override
            public void refresh() {
                page = 1;
                getData(true);
            }

            @Override
            public void loadMore() {
                // Raised before the request; onFinish lowers it again after a load-more.
                page++;
                getData(false);
            }
        });
        // Starts the first load through the refresh listener, so the list fills without user
        // action.
        pullToRefreshLayout.autoRefresh();
    }

    /**
     * A refresh clears keywords and the where filter, so pulling down after a search shows the
     * unfiltered list again.
     */
    public void getData(boolean isrefresh) {
        if (isrefresh) {
            page = 1;
            keywords = "";
            wherefield = "";
            wherekey = "";
        }
        // The token is read again on each load; search reuses the value stored here, so it needs a
        // load to have run first.
        token = UserInfoKeeper.getCurrentUser().getToken();
        areacode = "330000";
        getList(token, RESOUCREID, STATUS, areacode, sortfield, sortkey, wherefield, wherekey, keywords, size, page, type, isrefresh);
    }

    public void getList(String token, String resourceId, String status, String areacode, String sortfield,
                        String sortkey, String wherefield, String wherekey, String keywords, int size,
                        int page, String type, final boolean isrefresh) {
        // This method takes size before page, but getYjxxList takes page before size.
        HttpRequest.getYjxxList(token, resourceId, status, areacode, sortfield, sortkey, wherefield,
                wherekey, keywords, page, size, type, new HttpSubscriber<BaseResponse>(this) {
                    @Override
                    public void onSuccess(BaseResponse data) {

                        dismissProgressDialog();
                        // A null result, or one whose text is "false", means no data: a refresh
                        // shows the empty view, and a load-more shows a toast.
                        if (data.getResult() == null || data.getResult().toString().equals("false")) {
                            if (isrefresh) {
                                // 2: empty view
                                pullToRefreshLayout.showView(2);
                                pullToRefreshLayout.finishRefresh();
                            } else {
                                pullToRefreshLayout.finishLoadMore();
                                showToast("没有数据了");
                            }
                            return;
                        }
                        // 0: content view
                        pullToRefreshLayout.showView(0);

                        List<YJXXEntity> yjxxHomeDatas = JsonUtil.jsonToList(data.getResult().toString(), YJXXEntity.class);
                        // Shows the server's total from getCount(), not the number of rows loaded.
                        tv_count.setText("当前数据共 " + data.getCount() + " 条");
                        if (isrefresh) {
                            if (yjxxHomeDatas.size() == 0) {
                                pullToRefreshLayout.showView(2);
                                pullToRefreshLayout.finishRefresh();
                                return;
                            }
                            // A refresh replaces every row and sets a new adapter, which redraws
                            // the list from the start.
                            YhdList.clear();
                            YhdList.addAll(yjxxHomeDatas);
                            setNewAdapter();
                            pullToRefreshLayout.finishRefresh();
                        } else {
                            // Index of the last row before appending; with 20 rows it is 19, so 20
                            // new rows are announced as inserted from 20.
                            int position = YhdList.size() - 1;//原数据的position
                            if (yjxxHomeDatas.size() != 0) {
                                YhdList.addAll(yjxxHomeDatas);
                                // The adapter is still null if no refresh has filled the list yet;
                                // then a new one is made for the combined list.
                                if (adapter == null) {
                                    setNewAdapter();
                                } else {
                                    adapter.notifyItemRangeInserted(position + 1, yjxxHomeDatas.size());
                                }
                            } else {
                                showToast("没有数据了");
                            }
                            pullToRefreshLayout.finishLoadMore();
                        }
                    }

                    // Ends the refresh or load-more state; after a load-more it also lowers page
                    // by one, undoing the increment in loadMore.
                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                        if (isrefresh) {
                            pullToRefreshLayout.finishRefresh();
                        } else {
                            KPZSListActivity.this.page--;
                            pullToRefreshLayout.finishLoadMore();
                        }
                    }

                });

    }

    private void setNewAdapter() {
        // Every new adapter gets the same YhdList instance, so later appends need only a notify
        // call.
        adapter = new KPZSAdapter(mContext, YhdList, new KPZSAdapter.OnItemClickListenr() {
            @Override
            public void itemClickListener(int position) {
                goToDetail(position);
            }
        });
        rv_data.setAdapter(adapter);
    }

    public void goToDetail(int position) {
        // "" + turns the task id into text, so a null id becomes the text "null".
        String id = "" + YhdList.get(position).getTASKID();
        Intent intent = new Intent(mContext, com.telriza.yjzs.activity.WebDetailActivity.class);
        intent.putExtra("Id", id);
        intent.putExtra("resourceId", RESOUCREID);
        intent.putExtra("title", "科普知识详情");
        startActivity(intent);
    }

    public void initTitle() {
        new TitleBuilder(this)
                .setTitleText("科普知识列表")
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
                        // Reloads page 1 with a progress dialog and clears any search, the same as
                        // a pull-down refresh.
                        showProgressDialog();
                        getData(true);
                    }
                })
                .build();
    }

    /**
     * Empty input only shows a toast; otherwise it stores the NAME filter and keywords and asks
     * for page 1 as a refresh, replacing the current rows.
     */
    public void search(String keywords) {
        if (keywords.length() == 0) {
            Toast.makeText(KPZSListActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        } else {
            page = 1;
            wherefield = "NAME";
            wherekey = keywords;
            this.keywords = keywords;
            showProgressDialog();
            // Sends the query as both wherekey and keywords, and reuses the token and areacode
            // stored by getData.
            getList(token, RESOUCREID, STATUS, areacode, sortfield, sortkey, "NAME", keywords, keywords, size, page, type, true);
        }
    }


    /**
     * True when the whole string is digits; because the pattern uses *, the empty string also
     * matches.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }


    @Override
    public void showProgressDialog() {
        // Skips showing when the dialog is already up, since refresh and search both call this.
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
