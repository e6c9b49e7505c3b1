package com.telriza.yjzs.modules.qxfxyb;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telriza.kit.httputil.Apis;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.tools.JsToAndroid;
import com.telriza.yjzs.tools.UserInfoKeeper;

/**
 * 风险区详情：在网页地图上显示风险区范围，extra geo 为 WKT，同巡查定位页的 yhd_geo
 */
public class FxqDetailActivity extends Activity {
    private WebView webView;
    private WebSettings webSettings;
    private ProgressBar progressBar;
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        initTitle();
        progressBar = (ProgressBar) findViewById(R.id.pb_yhd);
        webView = (WebView) findViewById(R.id.wv_yhd);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface(new JsToAndroid(this), "yhdObj");
        webView.loadUrl(Apis.url("https://geo.example:8699/html/modules/dzxc/web_map.html?yhd_geo=") + Uri.encode(geo) + "&token=" + token);
    }

    public void initTitle() {
        new TitleBuilder(this).setTitleText("风险区详情")
                .setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();
    }
}
