/*
 * Shows a statistics web page for the signed-in user in a WebView and links it to the native
 * report list. getTimes loads the page with the user's area code, token, city, county and town as
 * query parameters. The JavaScript object "yhdObj" exposes openList, so the page can open
 * ZQSBListActivity for an area and time range. The title bar offers close and a cache-clearing
 * reload, and the back key steps through the page history first.
 */
package com.telriza.yjzs.modules.zqsb;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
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

public class ZQSBBrowserActivity extends BaseActivity {
	private ProgressBar progressBar;
	private WebView webView;
	private WebSettings webSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modules_qxfxyb);

		init();
		getTimes();
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown runs.
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the previous web page while one exists; only on the first page does it
		// fall through and close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();// 返回上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void init() {
		initTitle();

		progressBar = (ProgressBar) findViewById(R.id.pb_yhd);
		webView = (WebView) findViewById(R.id.wv_yhd);
		// This static setting applies to every WebView in the process, not just this one.
		WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar is hidden once loading reaches 100 and otherwise shown with the current
				// percentage.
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
		// Keeps the default user agent and appends " app/zjdzyjzs" to it.
		webSettings.setUserAgentString(webSettings.getUserAgentString()
				+ " app/zjdzyjzs");
		// 支持通过JS打开新的窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// The bridge is registered in init, before getTimes loads the page, so yhdObj is in place
		// for the first page load.
		webView.addJavascriptInterface(new JsToAndroid(ZQSBBrowserActivity.this) {
			/**
			 * 统计页点开某区划、时段的速报：打开速报列表（ZQSBListActivity 读 areacode、startTime、endTime）
			 */
			@JavascriptInterface
			public void openList(String areacode, String startTime, String endTime) {
				// The extra names must match what ZQSBListActivity reads: areacode, startTime and
				// endTime.
				startActivity(new Intent(ZQSBBrowserActivity.this, ZQSBListActivity.class).putExtra("areacode", areacode)
						.putExtra("startTime", startTime).putExtra("endTime", endTime));
			}
		}, "yhdObj");

	}

	/**
	 * 用户登录后直接获取数据
	 */
	private void getTimes() {
		// Every request carries the token and region fields of UserInfoKeeper's current user.
		String town = UserInfoKeeper.getCurrentUser().getTown();
		webView.loadUrl(Apis.url("https://portal.example:8699/YZT/zqsb.html") + "?areacode="
				+ UserInfoKeeper.getCurrentUser().getAreacode() + "&token="
				+ UserInfoKeeper.getCurrentUser().getToken() + "&city="
				+ UserInfoKeeper.getCurrentUser().getCity() + "&county="
				+ UserInfoKeeper.getCurrentUser().getCounty() + "&town="
				+ town);
	}

	public void initTitle() {
		new TitleBuilder(this).setTitleText("灾情速报统计")
				.setLeftImage(R.mipmap.back_icon)
				.setLeftOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				})
				.setRightImage(R.mipmap.ic_refresh)
				.setRightOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Clearing the cache first makes the reload fetch the page again instead
						// of reusing cached copies.
						webView.clearCache(true);
						webView.reload();
					}
				}).build();
	}

}
