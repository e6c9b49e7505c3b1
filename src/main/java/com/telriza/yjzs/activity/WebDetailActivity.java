/*
 * Shows one article page from the server in a WebView, under a title bar whose back icon closes
 * the screen. The Intent extras Id, resourceId and title are read in onCreate before init, because
 * initTitle and the URL built in init depend on them. The back key steps through the WebView's own
 * history first and leaves the activity only when there is none.
 */
package com.telriza.yjzs.activity;

import android.app.Activity;
import android.content.Intent;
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

public class WebDetailActivity extends Activity {

    private String objectId;

    private WebView webView;
    private ProgressBar progressBar;
    private WebSettings webSettings;
    private String title;
    private String resourceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_yhddetail);
        Intent intent=getIntent();
        objectId=intent.getStringExtra("Id");
        resourceId = intent.getStringExtra("resourceId");
        title = intent.getStringExtra("title");

        init();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //用户点击了返回键并且WebView当前显示的页面存在上一个页面
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            //返回上一个页面
            webView.goBack();
            // Consuming the key stops the activity from handling back while earlier pages remain.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        //创建Title
        initTitle();
        //进度条
        progressBar= (ProgressBar) findViewById(R.id.pb_yhd);
        //webview
        webView= (WebView) findViewById(R.id.wv_yhd);
        //打开网页时不调用系统浏览器，而是在本WebView中显示
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient(){
            //监听加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides once loading reaches 100 and shows the current value for anything
                // lower, so it reappears when a later link starts loading.
                if (newProgress==100) {
                    progressBar.setVisibility(View.GONE);

                }else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);

        // 页面缩放至屏幕宽度
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Joins resourceId and the Id extra: resourceId 12 and Id 345 give
        // infopage/art_info_12_345.html under Apis.HOST; a missing extra is inserted as the text
        // null.
        String url = "infopage/art_info_" + resourceId + "_" + objectId + ".html";
        System.out.println("---------url>>" + url);
        webView.loadUrl(Apis.HOST + url);
    }

    public void initTitle() {
        TitleBuilder titleBuilder = new TitleBuilder(this)
                .setTitleText(title)
                .setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // build applies the title text, back icon and listener; the back icon finishes the
        // activity rather than stepping through web history.
        titleBuilder.build();
    }
}
