/*
 * Shows a popup list of organisations that can be browsed level by level, and reports the chosen
 * one to an OnChoiceListener. The first level is fetched by the current user's area code, and
 * tapping an item's more view fetches its children. Each non-empty result is pushed onto cacheList
 * and copied into data, the list the adapter reads. The back view pops one level, and choosing an
 * item reports it and dismisses the popup.
 */
package com.telriza.yjzs.window;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.tools.HYDisplayUtils;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;
import com.telriza.yjzs.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class OrgWindow extends PopupWindow{

    private List<OrgEntity> data = new ArrayList<>();
    /**
     * Stack of loaded levels, oldest first, whose last entry is what is on screen. The back view
     * is shown only when it holds more than one level.
     */
    private List<List<OrgEntity>> cacheList;
    private RecyclerView rv_org;
    private TextView tv_back;
    private Context context;
    private OnChoiceListener onChoiceListener;
    private int width;
    private OrgAdapter adapter;

    public OrgWindow(Context context, int width, OnChoiceListener onChoiceListener) {
        this.context = context;
        this.onChoiceListener = onChoiceListener;
        this.width = width;
        // initData must run before initView, because initView calls setBack, which reads
        // cacheList.
        initData();
        initView();
    }

    private void initData() {
        cacheList = new ArrayList<>();
    }

    private void initView() {
        View user = LayoutInflater.from(context).inflate(R.layout.window_org, null);
        rv_org = user.findViewById(R.id.rv_org);
        tv_back = user.findViewById(R.id.tv_back);
        setBack();
        setContentView(user);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        // Fixed height of 300 dp converted to pixels; the width comes from the caller.
        int h = HYDisplayUtils.dp2px(context, 300f);
        setHeight(h);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv_org.setLayoutManager(manager);
        rv_org.addItemDecoration(new DividerItemDecoration(context,LinearLayoutManager.VERTICAL));
        adapter = new OrgAdapter(data, context, new OrgAdapter.OnItemClickListenr() {
            @Override
            public void itemClickListener(OrgEntity entity) {
                if (onChoiceListener!=null)onChoiceListener.onResult(entity);
                // Dismissing right after reporting closes the popup once a selection is made.
                dismiss();
            }

            @Override
            public void moreItemClickListener(OrgEntity entity) {
                getOrg(entity);
            }
        });
        rv_org.setAdapter(adapter);

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backOrg();
            }
        });

        // Requests the top level as soon as the window is built, so the list can fill in before or
        // while it is shown.
        getOrg(UserInfoKeeper.getCurrentUser().getAreaInSso());
    }

    private void getOrg(final OrgEntity entity) {
        String token = UserInfoKeeper.getCurrentUser().getToken();
        // Children are requested with the user's area plus the tapped entity's code. The context
        // must be a BaseActivity, since it is cast to one for the subscriber; any other Context
        // type throws ClassCastException.
        HttpRequest.getChildrenMechanism(UserInfoKeeper.getCurrentUser().getAreaInSso(), entity.getOrgcoding(), new HttpSubscriber<BaseResponse>((BaseActivity) context) {
            @Override
            public void onSuccess(BaseResponse response) {
                String result = response.getResult().toString();
                List<OrgEntity> list = JsonUtil.jsonToList(result, OrgEntity.class);
                nextOrg(list);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Top-level request by a code string, used once from initView.
     */
    private void getOrg(String orgCode) {
        String token = UserInfoKeeper.getCurrentUser().getToken();
        HttpRequest.getOrg(orgCode, token, new HttpSubscriber<BaseResponse>((BaseActivity) context) {
            @Override
            public void onSuccess(BaseResponse response) {
                String result = response.getResult().toString();
                List<OrgEntity> list = JsonUtil.jsonToList(result, OrgEntity.class);
                nextOrg(list);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void nextOrg(List<OrgEntity> list) {

        // Null or empty results are dropped. Tapping more on an item with no children therefore
        // leaves the current level and the stack unchanged.
        if (list==null || list.size()==0)return;

        cacheList.add(list);
        updateOrg(list);
    }

    private void setBack() {

        if (cacheList.size()>1){
            tv_back.setVisibility(View.VISIBLE);
        }else {
            tv_back.setVisibility(View.GONE);
        }

    }

    private void backOrg() {

        // Pops only while more than one level remains, so the first level is never removed. With
        // levels A, B and C loaded, back shows B with the back view visible; again shows A with it
        // hidden; and again stays on A.
        int size = cacheList.size();
        if (size>1){
            cacheList.remove(size-1);
        }
        int i = cacheList.size()-1;
        updateOrg(cacheList.get(i));
    }

    private void updateOrg(List<OrgEntity> list) {
        // The adapter holds this same list, so it is cleared and refilled rather than replaced.
        data.clear();
        for (int i=0;i<list.size();i++){
            data.add(list.get(i));
        }
        adapter.notifyDataSetChanged();
        // Each new level starts scrolled to the first item, and setBack then updates the back view
        // for the new stack size.
        rv_org.smoothScrollToPosition(0);
        setBack();
    }

    public interface OnChoiceListener{
        void onResult(OrgEntity entity);
    }

}
