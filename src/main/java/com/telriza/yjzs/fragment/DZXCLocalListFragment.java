/*
 * Shows the locally stored gather records for one resource and the current user, read from
 * GatherHisDao on an IO thread and handed to showList on the main thread. showList keeps every
 * loaded record, newest first, in YhdList. It then copies into realList only those whose JSON
 * payload matches the yhdId argument and the optional date and safety filters. realList backs the
 * ListView adapter, so list positions from a tap or long press index realList, not YhdList. A load
 * runs once from initView and again on each sticky EventMessage delivered after onStart registers
 * with EventBus.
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

import com.alibaba.fastjson.JSON;
import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.kit.tools.HYDialogUtils;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseFragment;
import com.telriza.yjzs.modules.dzxc.DZXCLocalListAdapter;
import com.telriza.yjzs.modules.dzxc.LocalDetailActivity;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DZXCLocalListFragment extends BaseFragment {
    private DZXCLocalListAdapter adapter;
    private String token;
    private String collected_id;
    private String startTime;
    private String endTime;
    private String isSafe;
    private String areacode;
    private TextView tv_nodata;

    /**
     * Every record from the last refresh, sorted by creation time descending; never shown
     * directly.
     */
    private LinkedList<GatherHisEntity> YhdList = new LinkedList<>();
    /**
     * The filtered subset the adapter displays; cleared and refilled on every refresh.
     */
    private LinkedList<GatherHisEntity> realList = new LinkedList<>();
    private String resourceId;
    private String resID;
    private String status;
    private ListView actualListView;
    private String yhdId;
    private Boolean isSearchMode = false;
    @Override
    protected void initData() {

    }

    /**
     * Reads the launch arguments, so the fragment must be created with a non-null arguments Bundle
     * holding these keys.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        resourceId = bundle.getString("resourceId");
        status = bundle.getString("status");
        resID = bundle.getString("resId");
        yhdId = bundle.getString("yhdId");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the subscriber is sticky, registering here delivers the last posted EventMessage
        // at once, which reloads the list on every start; onStop unregisters to keep the calls
        // paired.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        token = UserInfoKeeper.getCurrentUser().getToken();
        collected_id = UserInfoKeeper.getCurrentUser().getUserid();
        tv_nodata = (TextView) rootView.findViewById(R.id.tv_nodata);
        actualListView =  (ListView) rootView.findViewById(R.id.lv_list);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the adapter built on realList, so it must be looked up there
                // rather than in YhdList.
                GatherHisEntity item = realList.get(position);
                //跳转到详情
                Intent intent = new Intent(mContext, LocalDetailActivity.class);
                intent.putExtra("resId",resID);
                intent.putExtra("resourceId",resourceId);
                intent.putExtra("GatherHisEntity",item);
                startActivity(intent);
            }
        });

        actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                HYDialogUtils.showCommonAlertDialog(mContext, "确定删除该记录？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GatherHisEntity item = realList.get(position);
                        // Deletes the row from the database by its SQL id before dropping it from
                        // the shown list; YhdList still holds it until the next refresh reloads
                        // from the database.
                        GatherHisDao.getInstance(mContext).del(item.getSqlId());
                        showToast("删除成功");
                        realList.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
                // Returning true consumes the long press so the item click listener does not also
                // open the detail screen.
                return true;
            }
        });
        // First load; later ones come with the sticky EventMessage.
        getData(true);
    }

    /**
     * Passes null dates and an empty safety value, so showList lets every date and safety value
     * through and filters only by yhdId.
     */
    public void getData(boolean isRefresh){
        getList(resourceId,collected_id,null,null, isRefresh,"");
    }

    /**
     * Stores the search filters in fields, but a later sticky event calls the plain overload and
     * reloads without them.
     */
    public void getData(boolean isRefresh,String starttime,String endtime,String issafe){
        isSearchMode = true;
        this.startTime = starttime;
        this.endTime =  endtime;
        this.isSafe = issafe;
        getList(resourceId,collected_id,starttime,endtime, isRefresh, issafe);
    }

    /**
     * The query uses only the user id and resource id; the date and safety arguments are carried
     * through to showList, which filters in memory.
     */
    public void getList(final String resourceid, final String collected_id, final String startTime1, final String endTime1, final boolean isRefresh, final String isSafe1) {
        Observable.unsafeCreate(new Observable.OnSubscribe<List<GatherHisEntity>>() {
            @Override
            public void call(Subscriber<? super List<GatherHisEntity>> subscriber) {
                // Runs on Schedulers.io(); the single result list is delivered on the main thread
                // because of observeOn, so showList can touch views.
                subscriber.onNext(GatherHisDao.getInstance(getContext()).getList(collected_id, resourceid));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<GatherHisEntity>>() {
            @Override
            public void onNext(List<GatherHisEntity> list) {
                // Both the completion and error paths close the progress dialog, so it is
                // dismissed whether or not the read succeeds.
                showList(list,isRefresh,startTime1,endTime1,isSafe1);
            }

            @Override
            public void onCompleted() {
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
            }
        });
    }

    public void showList(List<GatherHisEntity> list, boolean isRefresh, String startTime, String endTime, String isSafe) {
        // Only a refresh rebuilds the list; with isRefresh false the loaded records are discarded
        // and nothing on screen changes.
        if (isRefresh) {
            if (YhdList.size()!=0){
                YhdList.clear();
            }
            if (list.size() != 0) {
                tv_nodata.setVisibility(View.GONE);
                actualListView.setVisibility(View.VISIBLE);
                YhdList.addAll(list);
            }else {
                actualListView.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
            }
            //处理结果
            //处理排序，按照创建时间倒序
            Collections.sort(YhdList, new Comparator<GatherHisEntity>() {
                @Override
                public int compare(GatherHisEntity lhs, GatherHisEntity rhs) {
                    // Returns 1 when the left record is older, putting larger creation times
                    // first: with times 5 and 9, the record at 9 sorts ahead.
                    long id1 = lhs.getCreateTime();
                    long id2 = rhs.getCreateTime();
                    return id1<id2?1:(id1==id2?0:-1);
                }
            });

            // 处理搜索逻辑
            int resultCount = YhdList.size();
            // realList is rebuilt from scratch, so records removed by an earlier long press do not
            // linger and filters do not accumulate.
            realList.clear();
            for(int i = 0; i < resultCount; i ++) {
                GatherHisEntity record = YhdList.get(i);
                // Each record's payload is parsed as a JSON object so the yhdId, XC_EndDate and
                // securable keys can be read.
                HashMap<String,Object> json = JSON.parseObject(record.getDataJson(), HashMap.class);
                Object jYhdId = json.get("yhdId");
                Object jDate = json.get("XC_EndDate");
                Object debug = json.get("securable");
                // Yhdid 强制过滤
                boolean matchResult = (jYhdId != null && jYhdId.toString().equals(this.yhdId));
                // 巡查日期过滤
                if (jDate != null && matchResult) {
                    String dateStr = jDate.toString();
                    boolean dateResult = false;
                    if (startTime == null && endTime == null) {
                        dateResult = true;
                    } else {
                        // Dates are compared as strings, inclusive at both ends, so this only
                        // orders correctly when the stored and filter values share one fixed-width
                        // format.
                        dateResult = (dateStr.compareTo(startTime) >= 0 && dateStr.compareTo(endTime) <= 0);
                    }
                    matchResult = matchResult && dateResult;
                }
                // 安全性过滤
                if (debug != null && isSafe != null && !isSafe.isEmpty() && matchResult) {
                    // The safety filter applies only when the record has a securable value and a
                    // non-empty filter was given; a record with no securable key passes.
                    boolean debugResult = debug.toString().equals(isSafe);
                    matchResult = matchResult && debugResult;
                }
                // 匹配则添加结果
                if(matchResult) {
                    realList.add(YhdList.get(i));
                }
            }
            // Hides the list when records exist but none survive the filters, matching the
            // empty-load branch above.
            if(realList.size() == 0) {
                actualListView.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
            }
            // A new adapter is made on each refresh, which also resets the ListView's scroll
            // position.
            adapter = new DZXCLocalListAdapter(mContext, realList);
            actualListView.setAdapter(adapter);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be inflated before initView runs, since initView looks up its child views
        // from it.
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
     * Any EventMessage triggers a full reload regardless of its content.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventReceive(EventMessage eventMessage) {
        getData(true);
    }
}
