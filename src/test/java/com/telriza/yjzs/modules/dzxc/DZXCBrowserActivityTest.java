/*
 * Checks that a leader role sees the statistics eye on the patrol main screen. It also checks that
 * the eye opens a web page carrying the user's area and token, with the app's user-agent suffix
 * and JavaScript bridge.
 */
package com.telriza.yjzs.modules.dzxc;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.telriza.yjzs.R;
import com.telriza.yjzs.modules.UserRole;
import com.telriza.yjzs.tools.JsToAndroid;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DZXCBrowserActivityTest extends DZXCTestBase {

    /**
     * dzxc_ll_role is static, so it is reset after each test to keep the leader role from leaking
     * into others.
     */
    @After
    public void noLeaderRole() {
        UserRole.dzxc_ll_role = UserRole.dzxc_no;
    }

    @Test
    public void leaderOpensStatisticsPageWithAreaAndBridge() throws Exception {
        UserRole.dzxc_ll_role = UserRole.dzxc_ll;
        DZXCMainActivity main = Robolectric.buildActivity(DZXCMainActivity.class).setup().get();
        View eye = main.findViewById(R.id.iv_eye);
        assertEquals(View.VISIBLE, eye.getVisibility());
        eye.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DZXCBrowserActivity.class.getName(), next.getComponent().getClassName());

        DZXCBrowserActivity page = Robolectric.buildActivity(DZXCBrowserActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.wv_yhd);
        ShadowWebView shadow = shadowOf(web);
        // The URL is the server property plus YZT/dzxc.html, with areacode, token, city, county,
        // an empty town and the full area name as query values.
        assertEquals(System.getProperty("yjzs.server") + "YZT/dzxc.html?areacode=330803000&token=" + UserInfoKeeper.getCurrentUser().getToken()
                + "&city=衢州市&county=衢江区&town=&fullname=浙江省衢州市衢江区", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" app/zjdzyjzs"));
        assertTrue(shadow.getJavascriptInterface("yhdObj") instanceof JsToAndroid);
        // The right title icon refreshes the page: one cache clear and one reload.
        page.findViewById(R.id.titlebar_iv_right).performClick();
        assertTrue(shadow.wasClearCacheCalled());
        assertEquals(1, shadow.getReloadInvocations());
    }
}
