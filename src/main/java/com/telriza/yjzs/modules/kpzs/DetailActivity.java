/*
 * Shows one item's detail page in a WebView. onCreate reads the "Id" extra and the user's token,
 * then init sets up the title bar, progress bar, script bridge and WebView clients before loading
 * the portal page. Links with the portal's scheme, host and port stay in the WebView, and any
 * other link goes to the system as an ACTION_VIEW intent. The back key walks the WebView history
 * first and closes the activity only when no earlier page is left.
 */
package com.telriza.yjzs.modules.kpzs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import com.telriza.yjzs.tools.JsToAndroid;
import com.telriza.yjzs.tools.UserInfoKeeper;

public class DetailActivity extends Activity {

    /**
     * Portal origin, used to build the page URL and as the reference in isPortalUrl.
     */
    private static final String PORTAL_BASE = Apis.url("https://portal.example:8699");

    private ProgressBar progressBar;
    private WebView webView;
    private WebSettings webSettings;
    /**
     * Fixed resource id, sent as resId in the page URL.
     */
    private String resID = "329";
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_yhddetail);
        String Id = getIntent().getStringExtra("Id");
        // Must be read before init, because init builds the page URL from this field.
        token = UserInfoKeeper.getCurrentUser().getToken();
        init(Id);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back press while history remains; otherwise default
            // handling finishes the activity.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init(String yhdId) {
        initTitle();
        progressBar = (ProgressBar) findViewById(R.id.pb_yhd);
        webView = (WebView) findViewById(R.id.wv_yhd);
        // Page scripts can reach a JsToAndroid instance under the global name yhdObj; adding it
        // before loadUrl lets the first page see it.
        webView.addJavascriptInterface(new JsToAndroid(this), "yhdObj");
        // Remote debugging of web content follows the app's debuggable flag, so it is on only in
        // debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load some HTTP sub-resources; this setting exists only from
            // Lollipop on.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again, so each new navigation
                // brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isPortalUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no application can open this link
                    }
                }
                // True in both branches, so the WebView never navigates on its own; portal links
                // are reloaded explicitly above.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {

                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                }
            }
        });
        // Query values are joined in as given, in the order Id, token, resId.
        String loadUrl = PORTAL_BASE + "/html/modules/kpzs/net_detail.html?Id=" + yhdId + "&token=" + token + "&resId=" + resID;
        webView.loadUrl(loadUrl);
    }

    /**
     * Same-origin test: scheme and host must match ignoring case and ports must be equal; a null
     * url gives false.
     */
    private static boolean isPortalUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(PORTAL_BASE);
        Uri target = Uri.parse(url);
        // A target with no scheme or host compares false, since equalsIgnoreCase returns false for
        // null; getPort() is -1 when no port is written, so an omitted port never equals an
        // explicit one.
        return base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    /**
     * The title's back icon finishes the activity at once, skipping the WebView history that the
     * back key walks.
     */
    public void initTitle() {
        new TitleBuilder(this)
                .setTitleText("科普知识详情")
                .setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .build();
    }
}
