/*
 * Bridge object exposed to page scripts. Each method posts its work to the Activity's UI thread,
 * since JavascriptInterface calls arrive on a background thread.
 */
package com.telriza.yjzs.tools;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * 网页脚本通过 "yhdObj" 调用的本地方法（在 JavaBridge 线程调用，切回主线程执行）
 */
public class JsToAndroid {

    /**
     * Held strongly, so the bridge should not outlive its Activity.
     */
    private Activity activity;

    public JsToAndroid(Activity activity) {
        this.activity = activity;
    }

    /**
     * 关闭当前页面（返回）
     */
    @JavascriptInterface
    public void back() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // finish() must run on the main thread, hence the runOnUiThread wrapper.
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void showToast(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
