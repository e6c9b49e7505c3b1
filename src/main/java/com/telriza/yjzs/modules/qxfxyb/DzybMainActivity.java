/*
 * Shows forecast details in a WebView for a chosen publish time. getTimes loads the list of
 * publish times and immediately shows the first one. The title's right button lets the user pick
 * another time from times. One progress dialog spans the times request and the forecast request
 * and is closed at whichever step ends the chain.
 */
package com.telriza.yjzs.modules.qxfxyb;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.telriza.kit.httputil.Apis;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.rxjava.SimpleSubscriber;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.dialog.SingleSelectedDialog;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.util.List;

/**
 * 地灾预报：取全部发布时间（最新在前），显示所选发布时间本地区的预报明细；标题右侧选择发布时间
 */
public class DzybMainActivity extends BaseActivity {
    private WebScreen screen;
    /**
     * Read when the activity is constructed, so a current user must already be set before the page
     * opens.
     */
    private String token = UserInfoKeeper.getCurrentUser().getToken();
    /**
     * Stays empty until times arrive; the title button checks this before opening the picker.
     */
    private String[] times = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_qxfxyb);
        init();
        getTimes();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity so it releases its resources with the page.
        screen.webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back inside the web page and only closes the activity when the page
        // cannot go back.
        return screen.goBack(keyCode) || super.onKeyDown(keyCode, event);
    }

    private void init() {
        screen = new WebScreen(this, "地灾预报");
        initTitle();
        WebSettings webSettings = screen.enableScript();
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " app/zjdzyjzs");
    }

    /**
     * 预报的全部发布时间，应答为时间文本的 JSON 数组
     */
    private void getTimes() {
        // This dialog stays open across both requests. It closes on an empty list, on an error or
        // when the forecast request ends.
        showProgressDialog();
        HttpRequest.getNoramlData(Apis.qxybTime, new SimpleSubscriber<String>(this) {
            @Override
            public void onNext(String s) {
                List<String> list = JsonUtil.jsonToList(s, String.class);
                if (list == null || list.isEmpty()) {
                    dismissProgressDialog();
                    showToast("暂无预报");
                    return;
                }
                // The first entry is loaded at once, so the page shows content without a pick.
                times = list.toArray(new String[0]);
                getForecast(times[0]);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissProgressDialog();
            }
        });
    }

    private void getForecast(final String time) {
        // For a time of the form yyyy-MM-dd HH:mm:ss (longer than 13 characters), characters 5 to
        // 12 give "MM-dd HH" plus an hour suffix. Shorter text is shown whole.
        screen.titleBuilder.setRightText(time.length() > 13 ? time.substring(5, 13) + "时" : time);
        HttpRequest.getSSYJCount(token, UserInfoKeeper.getCurrentUser().getAreacode(), time, new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse response) {
                dismissProgressDialog();
                // Rendering is shared with the live warning page; only the empty message differs.
                SsyjMainActivity.showWarnings(screen.webView, response.getData(), "该时次本地区暂无预报");
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    public void initTitle() {
        screen.titleBuilder.setRightText("发布时间")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Before the times load, or when none came back, the picker does not open.
                        if (times.length == 0) {
                            showToast("暂无预报");
                            return;
                        }
                        new SingleSelectedDialog(mContext, times, "选择发布时间", new SingleSelectedDialog.OnSingleSelectedClickListener() {
                            @Override
                            public void onClick(int id, AlertDialog dialog) {
                                dialog.dismiss();
                                // The dialog opened here is closed by getForecast's callbacks.
                                showProgressDialog();
                                getForecast(times[id]);
                            }
                        }).show();
                    }
                });
    }
}
