/*
 * Shows the inspection location in a web page rather than a native map. onCreate reads the point,
 * inspection location, end-time and phone extras, and init joins them with the current user's
 * token into one query string. That URL is loaded in a WebView with JavaScript enabled. A Chrome
 * client drives the progress bar, the back key steps through page history before leaving, and
 * onDestroy releases the WebView.
 */
package com.telriza.yjzs.modules.dzxc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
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
import com.telriza.yjzs.tools.UserInfoKeeper;

/**
 * @ClassName: DZXCWebMapActivity
 * @Description: 巡查定位
 */
public class DZXCWebMapActivity extends Activity {
    private WebView webView;
    private WebSettings webSettings;
    private ProgressBar progressBar;
    /**
     * The token is read when the activity object is constructed, before onCreate, so a current
     * user must already be set at that point.
     */
    private String token = UserInfoKeeper.getCurrentUser().getToken();
    private String yhd_geo;
    private String xc_geo;
    private String xc_Time;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_yhddetail);
        Intent intent = getIntent();
        yhd_geo = intent.getStringExtra("yhd_geo");
        xc_geo = intent.getStringExtra("xc_geo");
        // The end-date extra is sent to the page under the name xc_time.
        xc_Time = intent.getStringExtra("XC_EndDate");
        phone = intent.getStringExtra("phone");
        init();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While page history exists, the back key moves to the previous page; only when it is
            // empty does the activity handle the key and close.
            if (webView.canGoBack()){
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        initTitle();
        progressBar = (ProgressBar) findViewById(R.id.pb_yhd);
        webView = (WebView) findViewById(R.id.wv_yhd);
        webView.setWebViewClient(new WebViewClient());
        //调用 WebView.setWebContentsDebuggingEnabled(true) 后
        //才能在 chrome://inspect/#devices 中调试页面内容
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again, so loading a new page
                // brings it back.
                if (newProgress==100){
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }else{
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //打开js支持
        // 加载页面布局: 将网页缩小到 屏幕大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置 允许通过js 打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Each extra is appended as is; a missing extra appears as the text "null" through Java
        // string concatenation.
        String url = Apis.url("https://geo.example:8699/html/modules/dzxc/web_map.html?yhd_geo=") + yhd_geo +
                "&xc_geo=" + xc_geo + "&xc_time=" + xc_Time + "&token=" + token + "&phone=" + phone;
        webView.loadUrl(url);
    }

    /**
     * 初始化导航栏伪标题
     */
    public void initTitle() {
        TitleBuilder titleBuilder = new TitleBuilder(this)
                .setTitleText("巡查位置")
                .setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        titleBuilder.build();
    }
}
