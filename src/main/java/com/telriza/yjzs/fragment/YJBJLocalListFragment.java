/*
 * Lists the records saved on the device for the current user and one resource, read from
 * GatherHisDao off the main thread. showList sorts them newest first and keeps in realList those
 * whose title contains the keyword. It then hands realList to a new YJBJLocalListAdapter, while
 * YhdList keeps the full sorted set. Taps open LocalDetailActivity and long presses delete after
 * confirmation, both indexing realList by row position. The fragment listens on EventBus from
 * onStart to onStop, and a received EventMessage reloads the list with no keyword.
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
import com.telriza.yjzs.modules.yjbj.LocalDetailActivity;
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

public class YJBJLocalListFragment extends BaseFragment {
    private String token;

    private ListView actualListView;
    private YJBJLocalListAdapter adapter;

    private TextView tv_nodata;

    private String keyWords;
    private String collected_id;

    /**
     * YhdList holds every record from the last reload, sorted. realList is the filtered subset the
     * ListView shows, so row positions index realList.
     */
    private LinkedList<GatherHisEntity> YhdList = new LinkedList<GatherHisEntity>();
    private LinkedList<GatherHisEntity> realList = new LinkedList<GatherHisEntity>();

    private Boolean isSearchMode = false;

    private String resourceId;
    private String status;
    private String resID;
    private String yhdId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Reads the arguments Bundle, which must exist. resId and resourceId are forwarded to
        // LocalDetailActivity on a tap.
        resourceId = bundle.getString("resourceId");
        status = bundle.getString("status");
        resID = bundle.getString("resId");
        yhdId = bundle.getString("yhdId");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop. Because the handler is sticky, the
        // last posted EventMessage is delivered again on each registration, so returning to this
        // screen reloads the list.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        token = UserInfoKeeper.getCurrentUser().getToken();
        // The user id is the collected_id that getList passes to the DAO to select this user's
        // records.
        collected_id = UserInfoKeeper.getCurrentUser().getUserid();
        tv_nodata = (TextView) rootView.findViewById(R.id.tv_nodata);
        actualListView = (ListView) rootView.findViewById(R.id.lv_list);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // List positions are realList indexes (the list has no header row).
                GatherHisEntity entity = realList.get(position);

                Intent intent = new Intent(mContext, LocalDetailActivity.class);
                intent.putExtra("resId", resID);
                intent.putExtra("resourceId", resourceId);
                intent.putExtra("GatherHisEntity", entity);
                startActivity(intent);
            }
        });
        actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Deletion runs only in the listener passed to the confirmation dialog, not on the
                // long press itself.
                HYDialogUtils.showCommonAlertDialog(mContext, "确定删除该记录？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the same index. The row is deleted from the database and from
                        // realList. YhdList keeps it until the next refresh reloads from the
                        // database.
                        GatherHisEntity entity = realList.get(position);
                        long sqlId = entity.getSqlId();
                        // The DAO deletes by the record's database id, not by list position.
                        GatherHisDao.getInstance(mContext).del(sqlId);
                        showToast("删除成功");
                        realList.remove(position);
                        // notifyDataSetChanged redraws the list from realList, which is now one
                        // row shorter.
                        adapter.notifyDataSetChanged();
                    }
                });
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * Lists all records by emptying the keyword. isFresh must be true for showList to show
     * anything.
     */
    public void getData(boolean isFresh) {
        isSearchMode = false;
        keyWords = "";
        getList(resourceId, collected_id, "", isFresh);
    }


    /**
     * Works like the overload above but filters titles by keyWords; an empty keyWords shows every
     * record.
     */
    public void getData(boolean isFresh, final String keyWords) {
        isSearchMode = true;
        this.keyWords = keyWords;
        getList(resourceId, collected_id, keyWords, isFresh);
    }

    public void getList(final String resourceid, final String collected_id, final String keyWords, final boolean isFresh) {
        // The DAO query runs on an IO thread and the result is delivered on the main thread, where
        // showList may touch views. The whole list for the user and resource is fetched, and the
        // keyword is applied afterwards in showList.
        Observable.unsafeCreate(new Observable.OnSubscribe<List<GatherHisEntity>> () {
            @Override
            public void call(Subscriber<? super List<GatherHisEntity>> subscriber) {
                List<GatherHisEntity> list = GatherHisDao.getInstance(getContext()).getList(collected_id,resourceid);
                //使用Subscriber对事件进行处理
                subscriber.onNext(list);
                // The query result is emitted as a single list, one onNext followed by
                // onCompleted.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<GatherHisEntity>>() {
                    @Override
                    public void onNext(List<GatherHisEntity> entities) {
                        showList(entities, isFresh, keyWords);
                    }

                    @Override
                    public void onCompleted() {
                        // The progress dialog is dismissed on both completion and error. On error
                        // the list is left as it was.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                    }
                });
    }

    public void showList(List<GatherHisEntity> list, boolean isFresh, String keyWords) {
        // With isFresh false nothing is changed, so every reload must pass true.
        if (isFresh) {
            if (YhdList.size() != 0) {
                YhdList.clear();
            }
            // An empty result hides the list and shows tv_nodata. YhdList then stays empty and the
            // steps below still run, giving an empty adapter.
            if (list.size() != 0) {
                tv_nodata.setVisibility(View.GONE);
                actualListView.setVisibility(View.VISIBLE);
                YhdList.addAll(list);
            } else {
                actualListView.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
            }
            //排序
            Collections.sort(YhdList, new Comparator<GatherHisEntity>() {
                @Override
                public int compare(GatherHisEntity lhs, GatherHisEntity rhs) {
                    long a = lhs.getCreateTime();
                    long b = rhs.getCreateTime();
                    if (a < b) {
                        return 1;
                    } else if (a == b) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
            int cursorPos = YhdList.size();
            realList.clear();
            // The keyword match is a case-sensitive substring test on the title. With keyword
            // "ab", the title "xaby" matches because indexOf returns 1, and "AB" does not match.
            if (keyWords.isEmpty()) {
                realList.addAll(YhdList);
            } else {
                for (GatherHisEntity entity : YhdList) {
                    if (entity.getTitle().indexOf(keyWords) >= 0) {
                        realList.add(entity);
                    }
                }
            }
            // Records may exist yet none match the keyword, so this shows the no-data text in that
            // case too.
            if (realList.size() == 0) {
                actualListView.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
            }
            // A new adapter over realList is built on every reload rather than notifying the old
            // one.
            adapter = new YJBJLocalListAdapter(mContext, realList);
            actualListView.setAdapter(adapter);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be inflated before initView, which looks up its views through it.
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

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventReceive(EventMessage event) {
        getData(true,"");
    }
}
