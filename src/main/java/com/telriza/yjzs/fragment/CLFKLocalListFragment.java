/*
 * Lists gather records stored locally by GatherHisDao for the current user and this fragment's
 * resourceId, with optional keyword filtering by title. getData calls getList, which queries the
 * DAO on an io thread and delivers the rows on the main thread to showList; showList rebuilds
 * YhdList (all rows, newest first) and realList (the filtered subset), then binds a new adapter to
 * realList. A row click opens LocalDetailActivity with that record, and a long press asks for
 * confirmation before deleting it from the database and the list. While the fragment is started, a
 * sticky EventMessage triggers a full unfiltered reload.
 */
package com.telriza.yjzs.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.kit.tools.HYDialogUtils;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseFragment;
import com.telriza.yjzs.modules.clfk.LocalDetailActivity;
import com.telriza.yjzs.modules.yjbj.YJBJLocalListAdapter;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CLFKLocalListFragment extends BaseFragment {
	private YJBJLocalListAdapter adapter;
	private String keyWords;
	private ListView actualListView;
	private String token;
	private String resourceId;
	private String status;
	private String resID;
	private String collected_id;
	private String yhdId;// 隐患点ID

	/**
	 * YhdList keeps every row from the last load in sorted order; realList is the filtered view
	 * that backs the adapter and whose indexes match list positions.
	 */
	private LinkedList<GatherHisEntity> YhdList = new LinkedList<GatherHisEntity>();
	private LinkedList<GatherHisEntity> realList = new LinkedList<GatherHisEntity>();

	private Boolean isSearchMode = false;

	private TextView tv_nodata;

	@Override
	protected void initView() {
		// The user id is the collected_id that getList passes to the DAO query.
		token = UserInfoKeeper.getCurrentUser().getToken();
		collected_id = UserInfoKeeper.getCurrentUser().getUserid();
		tv_nodata = (TextView) rootView.findViewById(R.id.tv_nodata);
		actualListView = (ListView) rootView.findViewById(R.id.lv_list);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click and delete both map the row to realList at position, so change them together.
				GatherHisEntity item = realList.get(position);
				Intent intent = new Intent(mContext, LocalDetailActivity.class);
				intent.putExtra("resId", resID);
				intent.putExtra("resourceId", resourceId);
				intent.putExtra("GatherHisEntity", item);
				startActivity(intent);
			}
		});
		actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				HYDialogUtils.showCommonAlertDialog(mContext, "确定删除该记录？", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row is removed from the database by its sqlId and from realList
						// only; YhdList keeps it until the next reload rebuilds both lists.
						GatherHisEntity item = realList.get(position);
						GatherHisDao dao = GatherHisDao.getInstance(CLFKLocalListFragment.this.mContext);
						dao.del(item.getSqlId());
						showToast("删除成功");
						realList.remove(position);
						adapter.notifyDataSetChanged();
					}
				});
				// Returning true consumes the long press so the item click handler does not also
				// fire.
				return true;
			}
		});
	}

	@Override
	protected void initData() {
	}

	/**
	 * An empty keyword makes showList copy every row into realList.
	 */
	public void getData(final boolean isRefresh) {
		isSearchMode = false;
		keyWords = "";
		getList(resourceId, collected_id, "", isRefresh);
	}

	public void getData(final boolean isRefresh, String keywords) {
		isSearchMode = true;
		this.keyWords = keywords;
		getList(resourceId, collected_id, keywords, isRefresh);
	}

	/**
	 * The fragment must be created with an arguments bundle; resourceId selects which stored
	 * records getList loads.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		resourceId = bundle.getString("resourceId");
		status = bundle.getString("status");
		resID = bundle.getString("resId");
		yhdId = bundle.getString("yhdId");
	}

	public void getList(final String resourceid, final String collected_id, final String keyWords, final boolean isRefresh) {
		// Emits the DAO result once and completes; subscribeOn below moves the query off the main
		// thread.
		Observable<List<GatherHisEntity>> mObservable = Observable.unsafeCreate(new Observable.OnSubscribe<List<GatherHisEntity>>() {
			@Override
			public void call(Subscriber<? super List<GatherHisEntity>> subscriber) {
				List<GatherHisEntity> value = GatherHisDao.getInstance(getContext()).getList(collected_id, resourceid);
				subscriber.onNext(value);
				subscriber.onCompleted();
			}
		});
		mObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<GatherHisEntity>>() {
			@Override
			public void onNext(List<GatherHisEntity> value) {
				showList(value, isRefresh, keyWords);
			}

			@Override
			public void onCompleted() {
				// The progress dialog is closed both on completion and on error; after an error
				// showList is not called, so the list keeps its previous content.
				dismissProgressDialog();
			}

			@Override
			public void onError(Throwable e) {
				dismissProgressDialog();
			}
		});
	}

	public void showList(List<GatherHisEntity> gatherHisEntities, boolean isRefresh, String keyWords) {
		// Only refresh calls rebuild anything; with isRefresh false the delivered rows are
		// dropped.
		if (isRefresh) {
			if (YhdList.size() != 0) {
				YhdList.clear();
			}
			if (gatherHisEntities.size() == 0) {
				actualListView.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.VISIBLE);
			} else {
				tv_nodata.setVisibility(View.GONE);
				actualListView.setVisibility(View.VISIBLE);
				YhdList.addAll(gatherHisEntities);
			}
			// newest first
			Collections.sort(YhdList, new Comparator<GatherHisEntity>() {
				@Override
				public int compare(GatherHisEntity s1, GatherHisEntity s2) {
					// Returning 1 when s1 is older puts later times first, e.g. create times 100
					// and 200 sort as 200 then 100.
					long time1 = s1.getCreateTime();
					long time2 = s2.getCreateTime();
					if (time1 < time2) {
						return 1;
					} else if (time1 == time2) {
						return 0;
					} else {
						return -1;
					}
				}
			});
			int estateSize = YhdList.size();
			realList.clear();
			// keyWords must not be null; a non-empty keyword keeps only rows whose title contains
			// it as an exact, case-sensitive substring.
			if (keyWords.isEmpty()) {
				realList.addAll(YhdList);
			} else {
				for (GatherHisEntity dataItem : YhdList) {
					int idx = dataItem.getTitle().indexOf(keyWords);
					if (idx >= 0) {
						realList.add(dataItem);
					}
				}
			}
			// tv_nodata is shown when the database returned nothing or a search matches nothing.
			if (realList.size() == 0) {
				actualListView.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.VISIBLE);
			}
			// A fresh adapter is bound on every refresh, so no notify call is needed after
			// rebuilding realList.
			adapter = new YJBJLocalListAdapter(mContext, realList);
			actualListView.setAdapter(adapter);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// rootView must be inflated before initView, which looks up its child views.
		rootView = inflater.inflate(R.layout.fragment_zqbs_locallist, container, false);
		initView();
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering in onStart and unregistering in onStop limits events to the started state;
		// because the subscriber is sticky, a message posted earlier is delivered on registration
		// and triggers a reload.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventReceive(EventMessage msg) {
		// Reloads with an empty keyword, so any active search filter is discarded.
		getData(true, "");
	}
}
