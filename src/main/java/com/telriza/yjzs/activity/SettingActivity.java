/*
 * Shows the current user's name and unit and routes six entries to other screens or to logout.
 * Logout clears the stored login data and the session, then restarts the app from its launch
 * activity on a fresh task.
 */
package com.telriza.yjzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.telriza.kit.entity.UserEntity;
import com.telriza.kit.tools.HYStatusBarUtil;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.tools.UserInfoKeeper;

/**
 * 我的：当前用户，及用户信息、报送统计、视频通讯录、设备信息、关于我们的入口；退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        HYStatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        initBackTitle("我的");
        UserEntity user = UserInfoKeeper.getCurrentUser();
        // With no current user, the name and unit views keep their layout text.
        if (user != null) {
            ((TextView) findViewById(R.id.tv_truename)).setText(user.getTruename());
            ((TextView) findViewById(R.id.tv_orgname)).setText(user.getOrgname());
        }
        // All six views share this activity as listener; onClick tells them apart by view id.
        int[] ids = {R.id.tv_permission, R.id.tv_statistics, R.id.tv_contacts, R.id.tv_deviceinfo, R.id.tv_about, R.id.btn_logout};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_permission:
                intent2Activity(PermissionActivity.class);
                break;
            case R.id.tv_statistics:
                intent2Activity(StatisticsActivity.class);
                break;
            case R.id.tv_contacts:
                intent2Activity(ContactsActivity.class);
                break;
            case R.id.tv_deviceinfo:
                intent2Activity(DeviceInfoActivity.class);
                break;
            case R.id.tv_about:
                intent2Activity(AboutActivity.class);
                break;
            case R.id.btn_logout:
                logout();
                break;
            default:
                break;
        }
    }

    /**
     * 清除保存的密码和手机号（不再自动登录），停止轨迹上报，清除当前用户，回到启动页，由启动页按版本和登录方式进入登录
     */
    private void logout() {
        clearLoginInfo("password");
        clearLoginInfo("phone");
        application.stopTrack();
        UserInfoKeeper.setCurrentUser(null);
        // Also ends the instant-messaging session so it does not outlive the app login.
        NIMClient.getService(AuthService.class).logout();
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back cannot return to pages
        // opened while logged in.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
