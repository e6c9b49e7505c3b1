/*
 * Shows the bundled privacy page in a WebView with a title bar and in-page Back handling. Scripts
 * are not enabled, so the yhdObj bridge is not installed.
 */
package com.telriza.yjzs.modules.qxfxyb;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telriza.yjzs.R;

/**
 * 隐私政策：登录前即可打开，显示 assets/privacy.html，不读当前用户
 */
public class privacyMainActivity extends Activity {
    private WebScreen screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_qxfxyb);
        init();
    }

    @Override
    protected void onDestroy() {
        screen.webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return screen.goBack(keyCode) || super.onKeyDown(keyCode, event);
    }

    private void init() {
        screen = new WebScreen(this, "隐私政策");
        // Loaded from the app's assets, so no network or login is needed.
        screen.webView.loadUrl("file:///android_asset/privacy.html");
    }
}
