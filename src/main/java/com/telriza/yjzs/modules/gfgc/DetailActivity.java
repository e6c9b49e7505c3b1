/*
 * Shows one standard-regulation record in a WebView. onCreate reads the "Id" extra and the current
 * user's token, then init sets up the title bar, a progress bar and the WebView's settings and
 * clients, and loads a server page with Id, token and resId in its query. Links followed inside
 * the page are not loaded in place but are handed to FileDetailActivity. The back key walks the
 * WebView history before it closes the screen, and the WebView taken from the layout in init is
 * released in onDestroy.
 */
package com.telriza.yjzs.modules.gfgc;

import android.app.Activity;
import android.content.Intent;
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
 * 规范规程详情
 */
public class DetailActivity extends Activity {
	private String token;
	private String resID = "328";

	private WebView webView;
	private WebSettings webSettings;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modules_yhddetail);
		String id = getIntent().getStringExtra("Id");
		token = UserInfoKeeper.getCurrentUser().getToken();
		init(id);
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView's resources before the activity is torn down. It relies on init
		// having run in onCreate, because webView is only assigned there.
		webView.destroy();
		super.onDestroy();
	}
	//返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When there is history, back goes to the previous page and returning true consumes the
		// key; without history, the default handling finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void init(String id) {
		initTitle();
		progressBar = (ProgressBar) findViewById(R.id.pb_yhd);
		webView = (WebView) findViewById(R.id.wv_yhd);
		//向网页注入JS接口对象
		webView.addJavascriptInterface(new JsToAndroid(this), "yhdObj");

		webSettings = webView.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		// setMixedContentMode exists only from API 21. Compatibility mode lets an HTTPS page load
		// some HTTP content, such as images.
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress runs from 0 to 100: the bar is shown with the current value while
				// loading and is hidden once the page reports 100.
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
				//页面内跳转的链接交给文件详情页打开
				Intent intent = new Intent(DetailActivity.this, FileDetailActivity.class);
				// The last path segment becomes the file name. A URL with no path segments leaves
				// the list empty, so the name is left blank.
				Uri uri = Uri.parse(url);
				List<String> list = uri.getPathSegments();
				intent.putExtra("url", url);
				intent.putExtra("name", list.isEmpty() ? "" : list.get(list.size() - 1));
				startActivity(intent);
				// Returning true stops the WebView from loading the link itself, so the current
				// page stays as it was. For example, .../docs/a/report.pdf is passed on with the
				// name report.pdf.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				int sdkInt = Build.VERSION.SDK_INT;
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				request.isForMainFrame();
			}
		});
		// resID is fixed at "328". A missing "Id" extra is concatenated into the query as the text
		// null.
		webView.loadUrl(Apis.HOST + "html/modules/gfgc/net_detail.html?Id=" + id + "&token=" + token + "&resId=" + resID);
	}

	public void initTitle() {
		new TitleBuilder(this)
				.setTitleText("规范规程详情")
				.setLeftImage(R.mipmap.back_icon).setLeftOnClickListener(new View.OnClickListener() { //title 左点击事件
			@Override
			public void onClick(View v) {
				finish();
			}
		}).build();
	}
}
