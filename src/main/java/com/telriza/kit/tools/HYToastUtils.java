/*
 * Shows toasts; duration goes straight to Toast.makeText, and showSHORTToast fixes it to
 * Toast.LENGTH_SHORT.
 */
package com.telriza.kit.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 帮助类
 */
public class HYToastUtils {

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void showSHORTToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }
}
