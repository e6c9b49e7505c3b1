/*
 * Shows the live warnings for the user's area in a WebView. It queries the current whole hour and,
 * if that returns nothing, queries once more for the previous hour. showWarnings turns the
 * returned JSON array into escaped HTML and is also used by the forecast page. The title's right
 * button opens the risk point list.
 */
package com.telriza.yjzs.modules.qxfxyb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.modules.ffq.FFQListActivity;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 实时预警：本地区本小时（无则上一小时）的预警明细，与首页角标同一查询；标题右侧进入风险点列表
 */
public class SsyjMainActivity extends BaseActivity {
    private WebScreen screen;
    /**
     * Read when the activity is constructed, so a current user must already exist.
     */
    private String token = UserInfoKeeper.getCurrentUser().getToken();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_qxfxyb);
        init();
        // Opened once here and closed only when the last query attempt finishes.
        showProgressDialog();
        getWarnings(0);
    }

    @Override
    protected void onDestroy() {
        screen.webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return screen.goBack(keyCode) || super.onKeyDown(keyCode, event);
    }

    private void init() {
        screen = new WebScreen(this, "实时预警");
        initTitle();
        WebSettings webSettings = screen.enableScript();
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " app/zjdzyjzs");
    }

    /**
     * time 为往前推的整点小时数，同首页 getSSYJCount：本小时无预警再查上一小时
     */
    private void getWarnings(final int time) {
        // Minutes and seconds are fixed to zero. For example, at 14:37 the first query asks for
        // 14:00:00 and the retry for 13:00:00.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
        // The long literal keeps the hour offset in long arithmetic.
        String bt = df.format(new Date(System.currentTimeMillis() - 1000L * 60 * 60 * time));
        HttpRequest.getSSYJCount(token, UserInfoKeeper.getCurrentUser().getAreacode(), bt, new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse response) {
                // Only the first attempt retries, so at most two queries run. Empty means a null
                // result or the exact text "[]"; the second attempt's result is shown whatever it
                // is.
                if (time == 0 && (response.getData() == null || response.getData().toString().equals("[]"))) {
                    getWarnings(1);
                    return;
                }
                dismissProgressDialog();
                showWarnings(screen.webView, response.getData(), "当前暂无预警");
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 把预报明细（title、publishTime、content、level）显示在网页里，颜色同风险等级：1 红、2 橙、3 黄、其他蓝
     */
    static void showWarnings(WebView webView, Object data, String empty) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>");
        // Null data is treated as an empty array, which leads to the empty message.
        JSONArray list = data == null ? new JSONArray() : JSON.parseArray(data.toString());
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            String level = item.getString("level");
            String color = "1".equals(level) ? "#dc121a" : "2".equals(level) ? "#FF8C00" : "3".equals(level) ? "#e8d437" : "#6ab2ee";
            // Title, time and content are HTML-escaped; a missing field prints as the text "null"
            // because null + "" gives that string.
            html.append("<h3 style=\"color:").append(color).append("\">").append(TextUtils.htmlEncode(item.getString("title") + ""))
                    .append("</h3><p>发布时间：").append(TextUtils.htmlEncode(item.getString("publishTime") + ""))
                    .append("</p><p>").append(TextUtils.htmlEncode(item.getString("content") + "")).append("</p>");
        }
        if (list.isEmpty()) {
            // The empty message is added without escaping; both callers pass fixed text.
            html.append("<p>").append(empty).append("</p>");
        }
        // The page is loaded from a string with no base URL, so it has no origin to resolve
        // relative links against.
        webView.loadDataWithBaseURL(null, html.append("</body></html>").toString(), "text/html", "utf-8", null);
    }

    public void initTitle() {
        screen.titleBuilder.setRightText("风险点")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(SsyjMainActivity.this, FFQListActivity.class));
                    }
                });
    }
}
