/*
 * Shows a single page in a WebView; the full URL arrives in the launching intent under PATH_NAME.
 * JavaScript is on and a JsToAndroid bridge is exposed as yhdObj. A progress bar tracks loading
 * and hides at 100 percent. The hardware back key walks the WebView history before leaving the
 * screen, and onDestroy destroys the WebView before the activity finishes tearing down.
 */
package com.telriza.yjzs.modules.zyjc;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.tools.JsToAndroid;

public class ZyjcDetailActivity extends Activity {

    /**
     * Intent extra key under which callers such as the station list pass the page URL.
     */
    public static final String PATH_NAME = "path";

    private WebView webView;
    private ProgressBar progressBar;
    private WebSettings webSettings;

    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain the pb_yhd progress bar and wv_yhd WebView looked up in init.
        setContentView(R.layout.activity_modules_qxfxyb);
        init();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so it is released while the activity
        // still exists.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no history left, the default handling runs, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        initTitle();
        // If the caller set no extra this is null, and loadUrl below receives null.
        path = getIntent().getStringExtra(PATH_NAME);
        progressBar = (ProgressBar) findViewById(R.id.pb_yhd);
        webView = (WebView) findViewById(R.id.wv_yhd);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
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
        // The marker is appended to the default user agent so pages can tell they are running
        // inside the app.
        String newUA = webSettings.getUserAgentString() + " app/zjdzyjzs";
        webSettings.setUserAgentString(newUA);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface(new JsToAndroid(ZyjcDetailActivity.this), "yhdObj");
        webView.loadUrl(path);
    }

    public void initTitle() {
        new TitleBuilder(this)
                .setTitleText("监测数据详情")
                .setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .build();
    }
}
