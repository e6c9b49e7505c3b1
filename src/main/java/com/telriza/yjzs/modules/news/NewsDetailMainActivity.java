/*
 * Shows one web page inside the app, taking the page name and address from the "title" and
 * "urlStr" intent extras. onCreate sets the layout, then init reads the extras, builds the title
 * bar, links a progress bar to load progress, enables JavaScript, DOM storage and wide viewport,
 * and loads the URL. The back key moves back through WebView history before the screen closes. The
 * title bar's left button destroys the WebView and finishes, and its right button clears the cache
 * and reloads.
 */
package com.telriza.yjzs.modules.news;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;

public class NewsDetailMainActivity extends AppCompatActivity {

    private WebView webView;
    private WebSettings webSettings;
    private ProgressBar progressBar;
    private String title;
    private String urlStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_yhd);
        init();
    }

    @Override
    protected void onDestroy() {
        // Exceptions from destroy are caught and dropped so that super.onDestroy still runs.
        if (webView != null) {
            try {
                webView.destroy();
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }
    /**
     * 改写物理按键--返回的逻辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key is consumed only when there is page history; otherwise default handling
            // closes the activity.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        title = getIntent().getStringExtra("title");
        urlStr = getIntent().getStringExtra("urlStr");

        // Called after title is read so the bar shows it. webView is still unassigned here, but
        // the button handlers only read it when tapped.
        initTitle();
        progressBar = (ProgressBar) findViewById(R.id.pb_yhd);

        webView = (WebView) findViewById(R.id.wv_yhd);
        // 设置不使用系统浏览器，使用自己的webview
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides. Any lower value shows it again, so a reload brings it
                // back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);// 加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);// 设置进度值
                }
            }});
        webSettings = webView.getSettings();

        webSettings.setUseWideViewPort(true);
        //支持使用localStorage
        webSettings.setDomStorageEnabled(true);
        // 设置js可用
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // 支持js打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(urlStr);
    }

    public void initTitle(){
        new TitleBuilder(this).setTitleText(title)
                .setLeftImage(R.mipmap.back_icon).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Destroys the WebView before finishing, inside the same catch-and-ignore pattern
                // used in onDestroy.
                if(webView != null){
                    try {
                        webView.destroy();
                    }catch (Exception e){

                    }
                }

                NewsDetailMainActivity.this.finish();
            }
        }).setRightImage(R.mipmap.ic_refresh).setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true also clears cached disk files, so the reload fetches the page
                // content again.
                webView.clearCache(true);
                webView.reload();
            }
        }).build();
    }
}
