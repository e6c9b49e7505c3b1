/*
 * Shows a paged server list (20 rows per page) in a RecyclerView with pull-to-refresh. Refresh
 * resets to page 1 and fetches with the user's area code and an empty keyword; loadMore increments
 * page and fetches with the area code and keyword already stored. Requests pass through the chain
 * getData, getData1, getData2, getData3 and getList, which stores the filters in fields that later
 * pages reuse. On a refresh the response replaces YhdList and binds a new adapter; on load-more it
 * appends and notifies only the inserted range. Tapping a row opens NetDetailActivity with that
 * row's numeric ID.
 */
package com.telriza.yjzs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.telriza.kit.entity.CLFKListEntity;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseFragment;
import com.telriza.yjzs.modules.clfk.CLFKListAdapter;
import com.telriza.yjzs.modules.clfk.NetDetailActivity;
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

public class CLFKNetListFragment extends BaseFragment {
	private CLFKListAdapter adapter;
	private String keywords;
	/**
	 * page is 1-based and changes before each request; size is the page length sent to the server.
	 */
	private int page = 1;
	private int size = 20;
	private PullToRefreshLayout pullToRefreshLayout;
	private RecyclerView rv_data;
	private String token;
	private String resID;
	private String resourceId;
	private String status;
	private String areacode;
	private TextView tv_count;
	// 隐患点表主键字段名称
	private String yhdIdField = "mId";
	/**
	 * Passed unchanged as the type argument of every list request.
	 */
	private String type = "0";
	private LinkedList<CLFKListEntity> YhdList = new LinkedList<CLFKListEntity>();

	// 隐患点表主键字段值
	private String yhdIdValue;
	private String yhdId;// 隐患点ID

	@Override
	protected void initView() {
		token = UserInfoKeeper.getCurrentUser().getToken();
		tv_count = (TextView) rootView.findViewById(R.id.tv_count);
		pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.pullToRefreshLayout);
		pullToRefreshLayout.setHeaderView(new MHeaderView(mContext));
		pullToRefreshLayout.setFooterView(new MFootView(mContext));
		rv_data = (RecyclerView) rootView.findViewById(R.id.rv_data);
		DividerItemDecoration divider = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1,
				R.color.dividColor);
		rv_data.addItemDecoration(divider);
		LinearLayoutManager layout = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
		rv_data.setLayoutManager(layout);
		// refresh() and loadMore() both run through getList; only refresh resets page, and
		// loadMore calls getData2 so the stored areacode and keywords stay in effect.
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
		pullToRefreshLayout.autoRefresh();
	}

	@Override
	protected void initData() {
	}

	/**
	 * The adapter holds YhdList itself, so later appends only need a notify call rather than a new
	 * adapter.
	 */
	private void setNewAdapter() {
		adapter = new CLFKListAdapter(mContext, YhdList, new CLFKListAdapter.OnItemClickListenr() {

			@Override
			public void itemClickListener(int position) {
				gotoDetail(position);
			}
		});
		rv_data.setAdapter(adapter);
	}

	// 列表条目点击事件
	private void gotoDetail(int position) {
		Intent intent = new Intent(mContext, NetDetailActivity.class);
		// The ID is turned into text and parsed back to an int; an empty text leaves id at -1,
		// while ID 42 gives "42" and then 42.
		String idValue = YhdList.get(position).getID() + "";

		int id = -1;
		if (idValue.trim().length() != 0) {
			id = Integer.parseInt(idValue);
		}

		YhdList.get(position).getSTATUS();

		intent.putExtra("Id", id);
		// Detail screens are always opened with isEdit 0 from this list.
		intent.putExtra("isEdit", 0);
		intent.putExtra("resId", resID);
		intent.putExtra("resourceId", resourceId);
		startActivity(intent);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		resourceId = bundle.getString("resourceId");
		resID = bundle.getString("resId");
		status = bundle.getString("status");
		// The keyword and hazard-point id start empty, so the first request is unfiltered.
		yhdId = "";
		keywords = "";
	}

	public void getData(boolean isRefresh) {
		// A refresh through getData always uses the current user's area code and clears any
		// keyword.
		areacode = UserInfoKeeper.getCurrentUser().getAreacode();
		yhdIdValue = yhdId;
		keywords = "";
		getData1(isRefresh, areacode, keywords);
	}

	public void getData1(final boolean isRefresh, final String areacode, final String keywords) {
		// Storing the filters in fields is what lets loadMore fetch later pages with the same
		// filters.
		this.areacode = areacode;
		this.keywords = keywords;
		getData2(isRefresh);
	}

	public void getData2(boolean isRefresh) {
		getData3(isRefresh);

	}

	public void getData3(final boolean isRefresh) {
		// A refresh always restarts from page 1, whatever page was last loaded.
		if (isRefresh) {
			page = 1;
		}
		getList(isRefresh);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_zqbs_netlist, container, false);
		initView();
		return rootView;
	}

	public void getList(final boolean isRefresh) {
		// Requests one page sorted by OPERATION_DATE descending, matching keywords against the
		// NAME field.
		HttpRequest.getNormalList(token, resourceId, status, areacode, "OPERATION_DATE", "DESC", "NAME", keywords, page, size, type,
				new HttpSubscriber<BaseResponse>(mContext) {
					@Override
					public void onSuccess(BaseResponse response) {
						CLFKNetListFragment.this.dismissProgressDialog();
						// A null result or the text "false" counts as no data: on a refresh the
						// empty view (index 2) is shown, and on load-more a toast says there is no
						// more data.
						if (response.getResult() == null || response.getResult().toString().equals("false")) {
							if (isRefresh) {
								// 2: empty view
								pullToRefreshLayout.showView(2);
								pullToRefreshLayout.finishRefresh();
								return;
							}
							pullToRefreshLayout.finishLoadMore();
							CLFKNetListFragment.this.showToast("没有数据了");
						} else {
							// 0: content view
							pullToRefreshLayout.showView(0);
							List<CLFKListEntity> list = JsonUtil.jsonToList(response.getResult().toString(), CLFKListEntity.class);
							// The count label shows the server's total count from the response,
							// not the number of rows loaded.
							tv_count.setText("当前数据共 " + response.getCount() + " 条");
							if (isRefresh) {
								if (list.size() == 0) {
									pullToRefreshLayout.showView(2);
									pullToRefreshLayout.finishRefresh();
									return;
								}
								YhdList.clear();
								YhdList.addAll(list);
								setNewAdapter();
								pullToRefreshLayout.finishRefresh();
							} else {
								// ii is the size before appending, so with 20 rows loaded and 20
								// new ones the adapter is told about 20 items inserted starting at
								// index 20.
								int ii = YhdList.size();
								if (list.size() != 0) {
									YhdList.addAll(list);
									// The adapter is still null if no refresh has succeeded before
									// the first load-more, so one is created here instead.
									if (adapter == null) {
										setNewAdapter();
									} else {
										adapter.notifyItemRangeInserted(ii, list.size());
									}
								} else {
									CLFKNetListFragment.this.showToast("没有数据了");
								}
								pullToRefreshLayout.finishLoadMore();
							}
						}
					}

					@Override
					public void onFinish() {
						CLFKNetListFragment.this.dismissProgressDialog();
						if (isRefresh) {
							pullToRefreshLayout.finishRefresh();
						} else {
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
		// Registration is paired with the unregister in onStop, so events arrive only while the
		// fragment is started.
		EventBus.getDefault().register(this);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventReceive(EventMessage msg) {
		// A null message is ignored.
		if (null == msg) {
			return;
		}
		msg.getCode();
	}
}
