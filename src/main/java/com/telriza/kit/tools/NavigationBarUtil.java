/*
 * Two calls bracket a dialog's show(): focusNotAle before it and clearFocusNotAle after it, on the
 * same dialog window.
 */
package com.telriza.kit.tools;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 弹框显示时隐藏底部虚拟按键：显示前窗口不取焦点，显示后隐藏导航栏再恢复焦点
 */
public class NavigationBarUtil {

    public static void focusNotAle(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static void clearFocusNotAle(Window window) {
        // IMMERSIVE_STICKY lets a swipe bring the bars back briefly, after which they hide again
        // on their own.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Focus is restored only after the immersive flags are set, and from then on the dialog
        // can take key and keyboard input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
