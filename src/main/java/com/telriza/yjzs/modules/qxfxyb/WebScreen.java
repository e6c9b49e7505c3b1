/*
 * Holds the parts shared by the web pages: a title bar whose left button finishes the activity, a
 * progress bar that follows page loading, optional script settings with the yhdObj bridge, and
 * Back handling inside the page. Each page creates one after setContentView, calls enableScript if
 * it needs scripts, forwards onKeyDown to goBack and destroys webView in onDestroy.
 */
package com.telriza.yjzs.modules.qxfxyb;

import android.app.Activity;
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

/**
 * 网页页面（地灾预报、实时预警、风险区详情、隐私政策、台风路径）共用的部分：标题栏带返回，进度条随网页加载，
 * 脚本设置与 yhdObj 桥，返回键先在网页内后退。这些页面有的继承 BaseActivity、有的是普通 Activity，故由页面持有，不做父类。
 */
public class WebScreen {
    public final TitleBuilder titleBuilder;
    public final WebView webView;
    private final Activity activity;

    /**
     * 在已设好的布局（layout_title_bar、pb_yhd、wv_yhd）上建标题栏和网页
     */
    public WebScreen(final Activity activity, String title) {
        this.activity = activity;
        titleBuilder = new TitleBuilder(activity).setTitleText(title)
                .setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
        // These lookups need the activity's layout to be set already; called before setContentView
        // they would not find the views.
        final ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.pb_yhd);
        webView = (WebView) activity.findViewById(R.id.wv_yhd);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden once loading reaches 100 and shown again for the next load.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    /**
     * 开脚本、宽视口、脚本开窗，加 yhdObj 桥；返回设置供页面再加自己的
     */
    public WebSettings enableScript() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts can reach JsToAndroid through the global name yhdObj.
        webView.addJavascriptInterface(new JsToAndroid(activity), "yhdObj");
        return webSettings;
    }

    /**
     * 页面 onKeyDown 先调：返回键且网页能后退时后退并返回 true
     */
    public boolean goBack(int keyCode) {
        // Returns false for any other key or when there is no page history, so the caller falls
        // through to the activity's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
