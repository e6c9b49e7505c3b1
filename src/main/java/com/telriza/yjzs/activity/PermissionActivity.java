/*
 * Shows the current user's layer list in a vertically scrolling list with 1dp gray dividers. On
 * creation it builds the list, and only if a logged-in user exists does it attach a
 * PermissionAdapter and fetch the layers with the stored token and user id. The fetched JSON
 * replaces the contents of mData in place, and the adapter is then told to redraw.
 */
package com.telriza.yjzs.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telriza.kit.entity.LayerEntity;
import com.telriza.kit.entity.UserEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.tools.HYDisplayUtils;
import com.telriza.kit.tools.HYStatusBarUtil;
import com.telriza.yjzs.R;
import com.telriza.yjzs.adapter.PermissionAdapter;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;
import com.telriza.yjzs.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限浏览
 */

public class PermissionActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private PermissionAdapter mAdapter;

    /**
     * The same list instance is handed to the adapter, so getList refills it rather than assigning
     * a new list.
     */
    private List<LayerEntity> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);

        initView();
    }

    private void initView() {
        initBackTitle("用户信息");
        HYStatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The 1.0F dp divider height is converted to pixels for the current screen density before
        // it is given to the decoration.
        RecycleViewDivider divider = new RecycleViewDivider(this, HYDisplayUtils.dp2px(this, 1.0F),
                ContextCompat.getColor(this, R.color.bg_gray));
        recyclerView.addItemDecoration(divider);

        UserEntity user = UserInfoKeeper.getCurrentUser();
        // Without a current user, no adapter is set and no request is made, so the screen stays
        // empty.
        if (user == null) return;
        mAdapter = new PermissionAdapter(this, user, mData);

        recyclerView.setAdapter(mAdapter);
        // getList runs only after mAdapter is assigned, which its success callback depends on.
        getList();
    }

    private void getList() {
        showProgressDialog();
        HttpRequest.getLayerList(getToken(), getUserId_2(), new HttpSubscriber<BaseResponse>(this) {
            @Override
            public void onSuccess(BaseResponse response) {
                dismissProgressDialog();
                String str = response.getResult().toString();
                // The result is parsed as a JSON array of LayerEntity objects.
                List<LayerEntity> list = JsonUtil.jsonToList(str, LayerEntity.class);
                // The list is cleared before the new items are added, so a repeated fetch replaces
                // the rows instead of appending duplicates.
                mData.clear();
                mData.addAll(list);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }
}
