/*
 * Shows per-layer submission statistics: it fetches the list from the server with the user's
 * token, shows it in a RecyclerView, then fills in each layer's saved count from local gather
 * history. The adapter holds the same mData list, so appending and notifying refreshes the rows.
 */
package com.telriza.yjzs.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.kit.entity.LayerEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.RetrofitUtil;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.rxjava.ObservableDecorator;
import com.telriza.kit.tools.HYStatusBarUtil;
import com.telriza.yjzs.R;
import com.telriza.yjzs.adapter.StatisticsAdapter;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.tools.HttpSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * 报送统计
 */

public class StatisticsActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private StatisticsAdapter mAdapter;
    /**
     * Shared by reference with the adapter and only appended to, never replaced, so the adapter
     * always sees the current items.
     */
    private List<LayerEntity> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        initView();
        getStatistics();
    }

    private void initView() {
        HYStatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        initBackTitle("报送统计");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new StatisticsAdapter(this, mData);
        recyclerView.setAdapter(mAdapter);
    }

    private void getStatistics() {
        showProgressDialog();
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getStatistics(getToken()))
                .subscribe(new HttpSubscriber<BaseResponse>(mContext) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        dismissProgressDialog();
                        // The result is turned back into a JSON string and parsed as LayerEntity
                        // items; rows are appended, so each successful call adds to what is shown.
                        List<LayerEntity> list = JsonUtil.jsonToList(response.getResult().toString(), LayerEntity.class);
                        mData.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // Local counts run only after the server rows exist, because getLocalData
                        // walks mData and would otherwise find nothing to update.
                        getLocalData();
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });
    }

    private void getLocalData() {
        List<GatherHisEntity> list = GatherHisDao.getInstance(this).getList(getUserId_2());
        // With no local history, saved counts are left untouched rather than reset to zero.
        if (list == null || list.size() == 0) {
            return;
        }
        // Each layer gets the number of history records whose layerId equals its CODE_CH; records
        // with layer ids A, A, B give layer A a count of 2, B 1 and every other layer 0.
        for (LayerEntity entity : mData) {
            String code_CH = entity.getCODE_CH();
            int count = 0;
            for (GatherHisEntity gatherHis:list){
                if (gatherHis.getLayerId().equals(code_CH)) {
                    count ++;
                }
            }
            entity.setSaved(count);
        }
        mAdapter.notifyDataSetChanged();
    }
}
