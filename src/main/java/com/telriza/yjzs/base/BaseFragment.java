/*
 * Base for fragments that share the host activity's preference file, a progress dialog, toast
 * helpers and current-user lookups. onCreate must run before any helper, because it sets the
 * mContext, sp and progressDialog fields they use.
 */
package com.telriza.yjzs.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.telriza.kit.entity.UserEntity;
import com.telriza.kit.tools.HYDialogUtils;
import com.telriza.kit.tools.HYLogger;
import com.telriza.kit.tools.HYToastUtils;
import com.telriza.yjzs.tools.UserInfoKeeper;

public abstract class BaseFragment extends Fragment {

    protected View rootView = null;
    protected BaseActivity mContext;
    protected Dialog progressDialog;
    protected SharedPreferences sp;
    public FragmentManager fragmentManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a BaseActivity; any other activity throws
        // ClassCastException here.
        mContext = (BaseActivity) getActivity();
        // Same "sp_config" file as BaseActivity, so values written from either side are visible to
        // the other.
        sp = mContext.getSharedPreferences("sp_config", Activity.MODE_PRIVATE);
        progressDialog = HYDialogUtils.createProgressDialog(mContext);

    }

    protected abstract void initData();

    protected abstract void initView();

    public void showToast(String msg) {
        HYToastUtils.showToast(mContext, msg, Toast.LENGTH_SHORT);
    }

    public void showToastLong(String msg) {
        HYToastUtils.showToast(mContext, msg, Toast.LENGTH_LONG);
    }

    public void showLog(Fragment fragment, String log) {
        if (fragment == null) {
            return;
        }
        // The log tag is the simple class name of the fragment passed in, not of this one.
        String tag = fragment.getClass().getSimpleName();
        String tag2 = this.getTag();
        HYLogger.show(tag, log);
    }

    public void showProgressDialog() {
        // No isShowing check here, unlike the BaseActivity helper, so the dialog's state is not
        // tested before showing.
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * 获取登录后的userId
     */
    public String getUserId() {
        // Falls back to an empty string when UserInfoKeeper has no current user.
        String userId = "";
        UserEntity user = UserInfoKeeper.getCurrentUser();
        if (user != null) {
            userId = user.getUserid();
        }
        return userId;
    }

    /**
     * 获取登录后的userToken
     */
    public String getToken() {
        String token = "";
        UserEntity user = UserInfoKeeper.getCurrentUser();
        if (user != null) {
            token = user.getToken();
        }
        return token;
    }
}
