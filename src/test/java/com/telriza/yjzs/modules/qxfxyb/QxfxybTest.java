/*
 * Robolectric tests that log a user in through TestLogin and then check the forecast screen, the
 * warning screen, the zone map and the typhoon page by what each puts in its WebView wv_yhd. The
 * forecast and warning screens receive HTML through loadDataWithBaseURL, so those tests poll
 * shown() with TestUtil.waitUntil until the expected text appears. The zone map and typhoon pages
 * load a URL instead, which getLastLoadedUrl reads. Each expected text goes with the phone number
 * logged in at the start of its test.
 */
package com.telriza.yjzs.modules.qxfxyb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.activity.TestLogin;
import com.telriza.yjzs.modules.ffq.FFQListActivity;
import com.telriza.yjzs.modules.tflj.TfljMainActivity;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forecast and warning screens started as the home starts them, against the stub server
 * (衢江区 has a level-2 warning this hour, 柯城区 one 30 hours ago).
 */
@RunWith(RobolectricTestRunner.class)
public class QxfxybTest {

    static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.wv_yhd));
    }

    /**
     * Returns an empty string before any loadDataWithBaseURL call, so a contains() check inside
     * waitUntil simply stays false until the page arrives instead of throwing.
     */
    static String shown(Activity activity) {
        ShadowWebView.LoadDataWithBaseURL data = web(activity).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }

    @Test
    public void forecastShowsLatestPublishTimeThenTheChosenOne() throws Exception {
        TestLogin.login("13800000001");
        DzybMainActivity activity = Robolectric.buildActivity(DzybMainActivity.class, new Intent()).setup().get();
        // The page fills in asynchronously after setup(), so the test waits for the warning title
        // before checking its colour.
        TestUtil.waitUntil("latest forecast", () -> shown(activity).contains("衢江区地质灾害气象风险橙色预警"));
        assertTrue(shown(activity).contains("#FF8C00"));

        // The title bar's right button opens a dialog whose list lv_districts holds the publish
        // times; two are expected for this user.
        activity.findViewById(R.id.titlebar_tv_right).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView times = (ListView) dialog.findViewById(R.id.lv_districts);
        assertEquals(2, times.getCount());
        // Position 1 is the second entry in that list, and the expected result for it is the
        // 该时次本地区暂无预报 notice.
        times.performItemClick(null, 1, 1);
        TestUtil.waitUntil("older forecast", () -> shown(activity).contains("该时次本地区暂无预报"));
    }

    @Test
    public void warningsOfTheUserAreaAndTheRiskPointList() throws Exception {
        TestLogin.login("13800000001");
        // isBool is passed as the string "true", not as a boolean extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SsyjMainActivity.class).putExtra("isBool", "true");
        SsyjMainActivity activity = Robolectric.buildActivity(SsyjMainActivity.class, intent).setup().get();
        TestUtil.waitUntil("warnings", () -> shown(activity).contains("未来24小时衢江区发生地质灾害的风险较高"));

        activity.findViewById(R.id.titlebar_tv_right).performClick();
        // getNextStartedActivity removes the intent it returns, so a second call here would not
        // see FFQListActivity again.
        assertEquals(FFQListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noWarningThisHourNorTheLast() throws Exception {
        TestLogin.login("13800000003");
        SsyjMainActivity activity = Robolectric.buildActivity(SsyjMainActivity.class, new Intent()).setup().get();
        TestUtil.waitUntil("empty list", () -> shown(activity).contains("当前暂无预警"));
        // Checks that the 柯城区 warning, which is older, is not listed for this user.
        assertTrue(!shown(activity).contains("柯城区"));
    }

    @Test
    public void zoneMapAndTyphoonPageGoToTheAddressSetting() throws Exception {
        TestLogin.login("13800000001");
        String server = System.getProperty("yjzs.server");
        // The geo extra is WKT text with a space between longitude and latitude.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FxqDetailActivity.class).putExtra("geo", "POINT(119.031 28.871)");
        FxqDetailActivity zone = Robolectric.buildActivity(FxqDetailActivity.class, intent).setup().get();
        // The expected URL has that space encoded as %20 and the logged-in user's token appended;
        // the server root comes from the yjzs.server system property.
        assertEquals(server + "html/modules/dzxc/web_map.html?yhd_geo=POINT(119.031%2028.871)&token="
                + UserInfoKeeper.getCurrentUser().getToken(), web(zone).getLastLoadedUrl());

        TfljMainActivity typhoon = Robolectric.buildActivity(TfljMainActivity.class, new Intent()).setup().get();
        // The typhoon page URL carries no token.
        assertEquals(server + "YZT/tflj.html", web(typhoon).getLastLoadedUrl());
    }
}
