/*
 * Opens a web map page that draws the area described by the geo extra, passing the user's token.
 * WebScreen supplies the title bar, progress bar, script settings and in-page Back handling.
 */
package com.telriza.yjzs.modules.qxfxyb;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telriza.kit.httputil.Apis;
import com.telriza.yjzs.R;
import com.telriza.yjzs.tools.UserInfoKeeper;

/**
 * 风险区详情：在网页地图上显示风险区范围，extra geo 为 WKT，同巡查定位页的 yhd_geo
 */
public class FxqDetailActivity extends Activity {
    private WebScreen screen;
    /**
     * Read when the activity is constructed, so a current user must already exist.
     */
    private String token = UserInfoKeeper.getCurrentUser().getToken();
    private String geo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_qxfxyb);
        geo = getIntent().getStringExtra("geo");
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
        screen = new WebScreen(this, "风险区详情");
        screen.enableScript();
        // geo is percent-encoded because the WKT text contains spaces, commas and brackets that
        // would otherwise break the query string. The token is appended as it is.
        screen.webView.loadUrl(Apis.url("https://geo.example:8699/html/modules/dzxc/web_map.html?yhd_geo=") + Uri.encode(geo) + "&token=" + token);
    }
}
