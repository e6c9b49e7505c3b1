/*
 * Shows one policy-and-regulation record inside a WebView by loading a server page addressed by
 * the Id extra, the current user's token and a fixed resource ID. onCreate reads these values and
 * hands off to init, which wires the progress bar, the JavaScript bridge, the settings and two
 * clients before loading. Links tapped in the page are not followed in place but passed to
 * FileDetailActivity. The back key steps through the WebView's own history first, and the title
 * bar's refresh button drops the cache and reloads.
 */
package com.telriza.yjzs.modules.zcfg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telriza.kit.httputil.Apis;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.activity.FileDetailActivity;
import com.telriza.yjzs.tools.JsToAndroid;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.util.List;

/**
 * 政策法规详情
 */
public class DetailActivity extends Activity {
    private WebView webView;
    private WebSettings webSettings;
    private ProgressBar progressBar;

    /**
     * Sent as the resId query parameter of the page URL.
     */
    private String resID = "327", token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_yhddetail);
        String id = getIntent().getStringExtra("Id");
        // The token is read only once, here, so the page keeps the token that was current when the
        // screen opened.
        token = UserInfoKeeper.getCurrentUser().getToken();

        init(id);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources before the activity itself is torn down.
        webView.destroy();
        super.onDestroy();
    }
    /**
     * 设置webview可以回退
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and only while the page has history; otherwise it
        // falls through to the default back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init(String id) {
        initTitle();

        progressBar = (ProgressBar) findViewById(R.id.pb_yhd);

        webView = (WebView) findViewById(R.id.wv_yhd);
        // Page scripts can call the JsToAndroid methods through the global name yhdObj, so that
        // name must match what the loaded page uses.
        webView.addJavascriptInterface(new JsToAndroid(this), "yhdObj");

        // Remote debugging of the page is switched on only when the app was built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0); //安全问题

        webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true); //开启本地DOM存储
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        webSettings.setBlockNetworkImage(false); // 关闭网络爬图
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持js打开新窗口

        webSettings.setLoadsImagesAutomatically(true); //设置自动加载图片

        // setMixedContentMode exists from API 21, hence the version guard. Compatibility mode lets
        // an HTTPS page load some HTTP content such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//android 5.0以上默认不支持Mixed Content (HTTP和HTTPS混合模式)
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden, and any lower value shows it again, so a reload brings
                // it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress); // 设置进度值
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            /**
             * 拦截链接，打开文件详情
             * @param view
             * @param url
             * @return
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the page starts goes to FileDetailActivity and never loads
                // here. The last path segment becomes the file name, so ".../files/a.pdf" gives
                // "a.pdf". A URL with no path segment gives an empty name.
                Intent intent = new Intent(DetailActivity.this,FileDetailActivity.class);
                List<String> segments = Uri.parse(url).getPathSegments();
                intent.putExtra("url", url);
                intent.putExtra("name", segments.isEmpty() ? "" : segments.get(segments.size() - 1));
                startActivity(intent);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                int sdkVersion = Build.VERSION.SDK_INT;
            }
            // 高版本的错误回调
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                request.isForMainFrame();
            }
        });

        // Only the Id is URL-encoded; the token and the resource ID are appended as they are.
        webView.loadUrl(Apis.url("https://service.example:8699/html/modules/zcfg/net_detail.html?Id=") + Uri.encode(id) + "&token=" + token + "&resId=" + resID);
    }

    public void initTitle() {
        new TitleBuilder(this).setTitleText("政策法规详情").setLeftImage(R.mipmap.back_icon).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }).setRightImage(R.mipmap.ic_refresh).setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clearCache(true) also deletes disk-cached files before the page is reloaded.
                webView.clearCache(true);
                webView.reload();
            }
        }).build();
    }
}
