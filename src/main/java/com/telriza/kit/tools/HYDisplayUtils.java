/*
 * Converts dp to pixels and reads an activity's display size in pixels, querying the resources or
 * the default display fresh on each call.
 */
package com.telriza.kit.tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸帮助类
 */
public class HYDisplayUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidthPixels(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getScreenHeightPixels(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics are read each time from the window's default display, so the width and height
        // reflect its state at that moment.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
