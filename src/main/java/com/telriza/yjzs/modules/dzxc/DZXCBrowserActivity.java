/*
 * Shows a patrol statistics web page in a WebView, with a query string built from the current
 * user's stored region fields and token. onCreate inflates the layout, init sets up the title bar,
 * progress bar and WebView, and only then getTimes loads the page, because the WebView field is
 * assigned inside init. The back key walks the WebView's history before it falls through to the
 * default handling. The title's refresh button clears the cache and reloads, and onDestroy
 * releases the WebView.
 */
package com.telriza.yjzs.modules.dzxc;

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
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.tools.JsToAndroid;
import com.telriza.yjzs.tools.UserInfoKeeper;

public class DZXCBrowserActivity  extends BaseActivity {
    private WebView webView;
    private WebSettings webSettings;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_qxfxyb);
        init();
        // Must run after init: webView is still null until init looks it up.
        getTimes();
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity finishes so its native resources are released
        // with the screen.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only while the page has history to return to; otherwise the default
        // back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化标题栏和WebView
     */
    private void init() {
        initTitle();
        progressBar = findViewById(R.id.pb_yhd);
        webView = findViewById(R.id.wv_yhd);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar disappears; any earlier value, for example 40, makes it visible
                // and sets it to 40.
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
        // Wide viewport together with overview mode lays the page out at the viewport width and
        // zooms it to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        String userAgentString = webSettings.getUserAgentString();
        // The page receives the WebView's default user agent with this suffix appended.
        webSettings.setUserAgentString(userAgentString + " app/zjdzyjzs");
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes the JsToAndroid object to page scripts under the global name yhdObj; this only
        // works because JavaScript is enabled above.
        webView.addJavascriptInterface(new JsToAndroid(this), "yhdObj");
    }

    private void getTimes() {
        String town = UserInfoKeeper.getCurrentUser().getTown();
        // Each user field is concatenated as it is, so a null value appears in the query as the
        // text null; the town is read once into a local, and the other fields are re-read from the
        // user for each parameter.
        webView.loadUrl(Apis.url("https://geo-survey.example:8699/YZT/dzxc.html?areacode=") + UserInfoKeeper.getCurrentUser().getAreacode() + "&token=" + UserInfoKeeper.getCurrentUser().getToken()
                + "&city=" + UserInfoKeeper.getCurrentUser().getCity() + "&county=" + UserInfoKeeper.getCurrentUser().getCounty() + "&town=" + town + "&fullname=" + UserInfoKeeper.getCurrentUser().getDistrict());
    }

    public void initTitle() {
        new TitleBuilder(this).setTitleText("地灾巡查统计").setLeftImage(R.mipmap.back_icon).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }).setRightImage(R.mipmap.ic_refresh).setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true also clears cached files on disk, so the reload fetches the page
                // again instead of serving cached copies.
                webView.clearCache(true);
                webView.reload();
            }
        }).build();
    }

}
