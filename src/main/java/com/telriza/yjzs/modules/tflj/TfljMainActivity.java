/*
 * Shows the typhoon path web page from the server host, with scripts and DOM storage enabled. A
 * refresh button in the title clears the cache and reloads.
 */
package com.telriza.yjzs.modules.tflj;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.telriza.kit.httputil.Apis;
import com.telriza.yjzs.R;
import com.telriza.yjzs.modules.qxfxyb.WebScreen;

/**
 * 台风路径网页
 */
public class TfljMainActivity extends Activity {
    private WebScreen screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must also contain the title bar, pb_yhd and wv_yhd views that WebScreen
        // looks up.
        setContentView(R.layout.activity_modules_yhd);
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
        screen = new WebScreen(this, "台风路径");
        initTitle();
        // DOM storage is enabled on top of the shared script settings, for this page only.
        screen.enableScript().setDomStorageEnabled(true);
        screen.webView.loadUrl(Apis.HOST + "YZT/tflj.html");
    }

    public void initTitle() {
        screen.titleBuilder.setRightImage(R.mipmap.ic_refresh)
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cache is cleared before reloading, so the page and its resources are
                        // fetched again rather than served from cache.
                        screen.webView.clearCache(true);
                        screen.webView.reload();
                    }
                });
    }
}
