/*
 * Lists the gather-history records stored on the device for the current user and resource, newest
 * first, in a ListView, with an optional title filter. initView wires the click handlers and
 * starts the first load. getList runs the GatherHisDao query on an IO thread and delivers the rows
 * to the main thread, where they fill YhdList and a new ZQSBLocalAdapter. Tapping a row opens
 * LocalDetailActivity with that entity, and a confirmed long press deletes the record. While the
 * fragment is started, any EventMessage on EventBus reloads the list.
 */
package com.telriza.yjzs.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.telriza.yjzs.modules.zqsb.LocalDetailActivity;
import com.telriza.yjzs.modules.zqsb.ZQSBLocalAdapter;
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

public class ZQSBLocalListFragment extends BaseFragment {

    private ListView actualListView;
    private TextView tv_nodata;

    private ZQSBLocalAdapter adapter;
    /**
     * Backing list handed to the adapter, and the list the click handlers index by position, so
     * its order must match the order shown on screen.
     */
    private LinkedList<GatherHisEntity> YhdList = new LinkedList<>();


    private String token;
    private String resourceId;
    private String collected_id;
    private String status;
    private String resID;

    private Boolean isSearchMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with an arguments Bundle; otherwise bdl is null and
        // getString throws before any view exists.
        Bundle bdl = getArguments();
        resourceId = bdl.getString("resourceId");
        resID = bdl.getString("resId");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscriber is sticky, so registering here also delivers the most recent sticky
        // EventMessage and triggers a reload; the matching unregister is in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        token = UserInfoKeeper.getCurrentUser().getToken();
        // collected_id must be set before getData(true) at the end of this method, because getList
        // filters records by it.
        collected_id = UserInfoKeeper.getCurrentUser().getUserid();
        tv_nodata = (TextView) rootView.findViewById(R.id.tv_nodata);
        //列表初始化
        actualListView = (ListView) rootView.findViewById(R.id.lv_list);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The list position maps straight to YhdList because the adapter is built over
                // this same sorted list.
                GatherHisEntity gatherHisEntity = YhdList.get(position);
                    Intent intent = new Intent(mContext, LocalDetailActivity.class);
                    intent.putExtra("resId", resID);
                    intent.putExtra("resourceId", resourceId);
                    intent.putExtra("GatherHisEntity", gatherHisEntity);
                    startActivity(intent);
            }
        });

        actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Nothing is deleted until the user confirms; position is final so the dialog
                // callback can still use it.
                HYDialogUtils.showCommonAlertDialog(mContext,"确定删除该记录？",new  DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GatherHisEntity gatherHisEntity = YhdList.get(position);
                        // The database row is removed by its sqlId first, then the same entry is
                        // dropped from YhdList and the adapter is notified, so the row disappears
                        // without a reload.
                        GatherHisDao.getInstance(mContext).del(gatherHisEntity.getSqlId());
                        showToast("删除成功");
                        YhdList.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
                return true;
            }
        });

        getData(true);
    }

    public void getData(boolean init) {
        isSearchMode = false;
        token = UserInfoKeeper.getCurrentUser().getToken();
        getList(resourceId, collected_id, init, "");
    }

    /**
     * key keeps only rows whose title contains it as a case-sensitive substring, e.g. key "road"
     * keeps "Main road survey" but not "Road check"; an empty key keeps every row.
     */
    public void getData(boolean init, String key) {
        isSearchMode = false;
        token = UserInfoKeeper.getCurrentUser().getToken();
        getList(resourceId, collected_id, init, key);
    }

    public void getList(final String resourceid, final String collected_id, final boolean init, final String key) {
        // The source emits the whole DAO list once and then completes; subscribeOn moves the query
        // off the main thread and observeOn brings the result back so views can be touched.
        Observable.unsafeCreate(new Observable.OnSubscribe<List<GatherHisEntity>>() {

            @Override
            public void call(Subscriber<? super List<GatherHisEntity>> subscriber) {
                // The DAO takes the user id first and the resource id second.
                List<GatherHisEntity> list = GatherHisDao.getInstance(getContext()).getList(collected_id, resourceid);
                System.out.println("--------->>" + list.size());
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<GatherHisEntity>>() {
                    @Override
                    public void onCompleted() {
                        // The progress dialog is closed on both completion and error, so a failed
                        // query does not leave it showing.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(List<GatherHisEntity> data) {
                        // With init false the emitted list is ignored; every call in this class
                        // passes true.
                        if (init) {
                            if (YhdList.size() != 0) {
                                // Clearing first makes each load replace the rows instead of
                                // appending to them.
                                YhdList.clear();
                            }
                            // The empty state depends on the unfiltered size, so a key that
                            // matches nothing still shows the list view with no rows.
                            if (data.size() != 0) {
                                tv_nodata.setVisibility(View.GONE);
                                actualListView.setVisibility(View.VISIBLE);
                                if (key.length() == 0) {
                                    YhdList.addAll(data);
                                } else {
                                    for (int i = 0; i < data.size(); i++) {
                                        GatherHisEntity gatherHisEntity2 = data.get(i);
                                        if (gatherHisEntity2.getTitle().indexOf(key) >= 0) {
                                            YhdList.add(gatherHisEntity2);
                                        }
                                    }
                                }
                            } else {
                                actualListView.setVisibility(View.GONE);
                                tv_nodata.setVisibility(View.VISIBLE);
                            }
                            // Sorts newest first: for createTime values 100 and 200, compare
                            // returns 1 for (100, 200), so 200 is placed ahead. Comparing instead
                            // of subtracting keeps the result within int for any long values.
                            Collections.sort(YhdList, new Comparator<GatherHisEntity>() {
                                @Override
                                public int compare(GatherHisEntity lhs, GatherHisEntity rhs) {
                                    long l1 = lhs.getCreateTime();
                                    long l2 = rhs.getCreateTime();
                                    if (l1 < l2)
                                        return 1;
                                    else if (l1 == l2)
                                        return 0;
                                    else
                                        return -1;
                                }
                            });
                            // A fresh adapter is set on every load, over the same YhdList
                            // instance.
                            adapter = new ZQSBLocalAdapter(mContext, YhdList);
                            actualListView.setAdapter(adapter);
                        }
                    }
                });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before initView, which looks its views up from it.
        rootView = inflater.inflate(R.layout.fragment_zqbs_locallist, container, false);
        initView();
        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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

    /**
     * Reloads on every EventMessage, whatever its code.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventReceive(EventMessage eventMessage) {
        getData(true);
    }
}
