/*
 * Lists standard-regulation records page by page, with pull-to-refresh, load-more and a name
 * search, and opens WebDetailActivity for a tapped row. Refresh, load-more, the title's refresh
 * button and the search box all end in getList, which sends the stored paging, sort and filter
 * fields to HttpRequest.getYjxxList. A refresh or search replaces the contents of YhdList and
 * builds a new adapter over it, while load-more appends to the same list and notifies the existing
 * adapter. page, the where fields and keywords are shared state: getData and search write them
 * before each request, and getList's onFinish adjusts page.
 */
package com.telriza.yjzs.modules.gfgc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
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

public class GFGCListActivity extends BaseActivity {

	private final String RESOUCREID = "CH0000328";
	private final String STATUS = "0,1,2,3,4,5,11,13,16,17,18,21,22";
	private PullToRefreshLayout pullToRefreshLayout;
	private RecyclerView rv_data;
	private ListView actualListView;
	private GFGCAdapter adapter;

	private EditText et_search;
	private TextView tv_count;

	private int page = 1; //页数
	private int size = 20; //数量
	private LinkedList<String> mListItems;
	private String sortfield = "OPERATION_DATE"; //排序字段
	private String sortkey = "DESC";     //排序 ASC
	private String wherefield = "";
	private String wherekey = "";
	private String areacode;  //330000；
	private String keywords = "";//查询关键字
	private String type = "0";

	//逻辑部分
	private String token;
	private LinkedList<YJXXEntity> YhdList = new LinkedList<>();

	private Boolean isSearchMode = false;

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
		//设置搜索框的软键盘搜索键
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String content = et_search.getText().toString().trim();
					search(content);
					return true;
				}
				return false;
			}
		});

		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
		pullToRefreshLayout.setHeaderView(new MHeaderView(mContext));
		pullToRefreshLayout.setFooterView(new MFootView(mContext));

		rv_data = (RecyclerView) findViewById(R.id.rv_data);
		DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1, R.color.dividColor);
		//分割线
		rv_data.addItemDecoration(itemDecoration);
		//创建线性布局
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
		//给RecyclerView设置布局管理器
		rv_data.setLayoutManager(mLayoutManager);

		pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
			@Override
			public void refresh() {
				page = 1;
				getData(true);
			}

			@Override
			public void loadMore() {
				// page is advanced before the request; for load-more, onFinish in getList steps it
				// back by one.
				page = page + 1;
				getData(false);
			}
		});
		// Starts the first load as soon as the screen is set up, through the refresh listener
		// above.
		pullToRefreshLayout.autoRefresh();
	}

	/**
	 * A refresh clears keywords and the where fields and leaves search mode, so pulling down
	 * returns to the unfiltered list. The where fields are sent as stored. search stores its
	 * where fields and keywords, so load-more keeps the search filter.
	 */
	public void getData(boolean isRefresh) {
		if (isRefresh) {
			page = 1;
			keywords = "";
			wherefield = "";
			wherekey = "";
		}
		// This flag is cleared on load-more as well, even though search's where fields and
		// keywords stay in place.
		isSearchMode = false;
		token = UserInfoKeeper.getCurrentUser().getToken();
		// token and areacode are stored in fields here, and search sends these stored values
		// rather than fetching its own.
		areacode = "330000";
		String resourceId = RESOUCREID;
		String status = STATUS;
		String sortfield = this.sortfield;
		String sortkey = this.sortkey;
		String wherefield = this.wherefield;
		String wherekey = this.wherekey;
		int size = this.size;
		int page = this.page;
		String type = this.type;
		getList(token, resourceId, status, areacode, sortfield, sortkey, wherefield, wherekey, keywords, size, page, type, isRefresh);
	}

	public void getList(String token, String resourceId, String status, String areacode, String sortfield, String sortkey, String wherefield, String wherekey, String keywords, int size, int page, final String type, final boolean isRefresh) {
		// getYjxxList takes page before size, the reverse of this method's parameter order.
		HttpRequest.getYjxxList(token, resourceId, status, areacode, sortfield, sortkey, wherefield, wherekey, keywords, page, size, type, new HttpSubscriber<BaseResponse>(this) {
			@Override
			public void onSuccess(BaseResponse baseResponse) {
				dismissProgressDialog();
				// A null result, or one whose text is "false", is handled as no data in the else
				// branch below.
				if (baseResponse.getResult() != null && !baseResponse.getResult().toString().equals("false")) {
					pullToRefreshLayout.showView(0);
					List<YJXXEntity> tempList = JsonUtil.jsonToList(baseResponse.getResult().toString(), YJXXEntity.class);
					tv_count.setText("当前数据共 " + baseResponse.getCount() + " 条");
					if (isRefresh) {
						// An empty refresh leaves YhdList and the current adapter as they were.
						if (tempList.size() == 0) {
							pullToRefreshLayout.showView(2);
							pullToRefreshLayout.finishRefresh();
						} else {
							YhdList.clear();
							YhdList.addAll(tempList);
							// A new adapter over the same YhdList replaces the old one, so every
							// row is rebound from position 0.
							setNewAdapter();
							pullToRefreshLayout.finishRefresh();
						}
					} else {
						// Taken before addAll so the inserted range starts at the old end. With 20
						// rows and 20 new ones, rows 20 to 39 are reported.
						int startPosition = YhdList.size();
						if (tempList.size() != 0) {
							YhdList.addAll(tempList);
							// The adapter is still null if no refresh has filled the list yet, so
							// the first rows need a new adapter instead of a range notice.
							if (adapter == null) {
								setNewAdapter();
							} else {
								adapter.notifyItemRangeInserted(startPosition, tempList.size());
							}
						} else {
							showToast("没有数据了");
						}
						pullToRefreshLayout.finishLoadMore();
					}
				} else {
					if (isRefresh) {
						pullToRefreshLayout.showView(2);
						pullToRefreshLayout.finishRefresh();
					} else {
						pullToRefreshLayout.finishLoadMore();
						showToast("没有数据了");
					}
				}
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
				if (isRefresh) {
					pullToRefreshLayout.finishRefresh();
				} else {
					// Undoes the increment that loadMore makes before each load-more request.
					GFGCListActivity.this.page--;
					pullToRefreshLayout.finishLoadMore();
				}
			}
		});
	}


	private void setNewAdapter() {
		// The adapter holds YhdList itself, which is why load-more can append to the list and only
		// notify.
		adapter = new GFGCAdapter(mContext, YhdList, new GFGCAdapter.OnItemClickListenr() {
			@Override
			public void itemClickListener(int index) {
				goToDetail(index);
			}
		});
		rv_data.setAdapter(adapter);
	}

	public void goToDetail(int index) {
		// Concatenation with "" turns TASKID into the string passed as the "Id" extra.
		String taskid = YhdList.get(index).getTASKID() + "";
		Intent intent = new Intent(mContext, com.telriza.yjzs.activity.WebDetailActivity.class);
		intent.putExtra("Id", taskid);
		intent.putExtra("resourceId", RESOUCREID);
		intent.putExtra("title", "规范规程详情");
		startActivity(intent);
	}

	public void initTitle() {
		new TitleBuilder(this)
				.setTitleText("规范规程列表")
				.setLeftImage(R.mipmap.back_icon).setLeftOnClickListener(new View.OnClickListener() { //title 左点击事件
			@Override
			public void onClick(View v) {
				finish();
			}
		}).setRightImage(R.mipmap.ic_refresh).setRightOnClickListener(new View.OnClickListener() {//title 右点击事件
			@Override
			public void onClick(View v) {
				// Goes through getData(true), so the button also drops any active search.
				showProgressDialog();
				getData(true);
			}
		}).build();
	}

	public void search(String content) {
		// An empty query (the text is already trimmed) only shows a toast and sends nothing.
		if (content.length() == 0) {
			Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
		} else {
			page = 1;
			isSearchMode = true;
			showProgressDialog();

			String resourceId = RESOUCREID;
			String status = STATUS;
			String sortfield = this.sortfield;
			String sortkey = this.sortkey;
			String type = this.type;
			// Stored in the fields so that later load-more requests keep the NAME filter. The
			// search text is sent both as wherekey and as keywords.
			this.wherefield = "NAME";
			this.wherekey = content;
			this.keywords = content;
			String wherefield = this.wherefield;
			String wherekey = this.wherekey;
			String keywords = this.keywords;
			// Treated as a refresh so that the results replace the list.
			boolean isRefresh = true;

			int size = this.size;
			int page = this.page;

			getList(token, resourceId, status, areacode, sortfield, sortkey, wherefield, wherekey, keywords, size, page, type, isRefresh);

		}
	}

	public boolean isNumeric(String str) {
		// matches needs the whole string to be digits, and the * lets an empty string pass, so ""
		// gives true and "12a" gives false.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	@Override
	public void showProgressDialog() {
		// Skips show when the inherited dialog is already up, so a second caller does not show it
		// twice.
		if (progressDialog.isShowing()) {
			return;
		}
		progressDialog.show();
	}

	@Override
	public void dismissProgressDialog() {
		// Dismisses only a dialog that is showing, since onSuccess and onFinish both call this.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
