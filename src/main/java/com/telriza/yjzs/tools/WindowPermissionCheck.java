/*
 * Checks the overlay permission: below API 23, or when it is already granted, it returns true;
 * otherwise it shows a dialog whose confirm button opens this package's overlay settings page, and
 * it returns false.
 */
package com.telriza.yjzs.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗（显示在其他应用上层）权限检查：来电视频需在后台弹出界面
 */
public class WindowPermissionCheck {

    /**
     * 已有权限返回 true；没有时提示用户去设置页开启并返回 false
     */
    public static boolean checkPermission(final Activity activity) {
        // canDrawOverlays exists only from API 23, so the version test has to run first.
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(activity)) {
            return true;
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限提示")
                .setMessage("视频通话需要开启悬浮窗权限，是否前往设置？")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        // Returns before the user answers, so a later grant is seen only by calling again.
        return false;
    }
}
