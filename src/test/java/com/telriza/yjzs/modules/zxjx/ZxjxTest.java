/*
 * Tests the station screen, whose state depends on a location fix. Setup logs in, grants location
 * permissions, enables the network provider and starts the activity. It then feeds in one
 * simulated fix and waits until the page has loaded and the area lookup that follows has closed
 * its progress dialog. Both tests start from that located state. One checks the page address and
 * the marker update, then runs sign-in and sign-out against the server; the other checks that
 * sign-in is refused without a town. The two static helpers poll ShadowDialog, so they only ever
 * see the most recent dialog.
 */
package com.telriza.yjzs.modules.zxjx;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.telriza.kit.httputil.RetrofitUtil;
import com.telriza.yjzs.R;
import com.telriza.yjzs.modules.UserRole;
import com.telriza.yjzs.service.MPositionService;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import static com.telriza.yjzs.activity.TestLogin.login;
import static com.telriza.yjzs.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 驻县进乡: the station page at the user's position, the area worked out from it, sign-in and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class ZxjxTest {

    private ZXJXMainActivity a;
    private WebView web;

    @Before
    public void start() throws Exception {
        login("13800000001");
        // The static role flag is set before the activity is built so it reads 0 when it starts.
        UserRole.zxjx_role = 0;
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted and the network provider is enabled before the activity starts,
        // so its location request can be served.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager slm = shadowOf(lm);
        slm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        a = Robolectric.buildActivity(ZXJXMainActivity.class).setup().get();
        web = a.findViewById(R.id.wv_yhd);
        // a fix by 樟潭街道, 衢江区 (WGS-84)
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(28.96);
        fix.setLongitude(118.93);
        fix.setTime(System.currentTimeMillis());
        // The fix is simulated only after setup(), and the wait below shows that this first fix is
        // what gets the page loaded.
        slm.simulateLocation(fix);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The page load is followed by an area lookup, and waiting for its dialog to close keeps
        // the tests from racing it.
        located();
    }

    /** Waits until the area lookup that follows a fix has ended (its progress dialog is closed). */
    static void located() throws Exception {
        // Ready means the latest dialog exists and is no longer showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    static Dialog latestDialog() throws Exception {
        // Waits for a dialog that is showing and returns it; call it after the action that opens
        // the dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pageAtPositionSignInAndOut() throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/YZT/zxjx.html?areacode=330803000&token=" + UserInfoKeeper.getCurrentUser().getToken()));
        // The coordinates are pulled out of the query with a regex and compared within 1e-5, so
        // the page must get the fix's 28.96 and 118.93.
        double lat = Double.parseDouble(url.replaceFirst(".*&lat=([0-9.]+).*", "$1"));
        double lon = Double.parseDouble(url.replaceFirst(".*&lon=([0-9.]+).*", "$1"));
        assertEquals(28.96, lat, 1e-5);
        assertEquals(118.93, lon, 1e-5);

        // a later fix moves the marker instead of reloading the page
        a.onReceiveLocation(new BDLocation(28.97, 118.94, BDLocation.TypeNetWorkLocation));
        // A second fix is handed straight to the listener. The page then gets a javascript: URL
        // calling the marker function with the new latitude, and only its 28.9 prefix is checked.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:showUserLocationMarker('28.9"));
        located();

        // sign in: the picker opens on the town worked out from the position
        a.findViewById(R.id.btn_qd).performClick();
        // The sign-in picker opens with the county and town found by the area lookup of the
        // position.
        Dialog d = latestDialog();
        assertEquals("樟潭街道", ((TextView) d.findViewById(R.id.tv_town)).getText().toString());
        assertEquals("衢江区", ((TextView) d.findViewById(R.id.tv_county)).getText().toString());
        d.findViewById(R.id.btn_ok).performClick();
        // After the success toast the stored state reads 已签到, the position service is started, and
        // the page is told to refresh with javascript:getList().
        waitUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已签到", a.getNormalData("13800000001"));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent service = app.getNextStartedService();
        assertEquals(MPositionService.class.getName(), service.getComponent().getClassName());
        waitUntil(() -> "javascript:getList()".equals(shadowOf(web).getLastLoadedUrl()));
        // The server record is checked directly. The newest record of the county must carry the
        // picked town's code and name, and must not yet contain qtTime.
        String signedIn = RetrofitUtil.getApiService().getQDList(UserInfoKeeper.getCurrentUser().getToken(), "101", "CH0000366",
                "0,1,2,3,4,5,11,13,16,17,18", "330803", "OPERATION_DATE", "DESC", "", "", 1, 1, "0").toBlocking().first();
        assertTrue(signedIn, signedIn.contains("\"AREACODE\":\"330803001\"") && signedIn.contains("\"SZZ\":\"樟潭街道\"")
                && !signedIn.contains("qtTime"));

        // sign out of that record
        a.findViewById(R.id.btn_qt).performClick();
        // Sign-out goes through a confirmation dialog. On success the state reads 已签退 and the
        // position service started at sign-in is stopped.
        latestDialog().findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> "签退成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已签退", a.getNormalData("13800000001"));
        assertEquals(MPositionService.class.getName(), app.getNextStoppedService().getComponent().getClassName());

        // nothing open any more: sign-out is refused
        ShadowDialog.reset();
        // ShadowDialog.reset() above clears the latest-dialog record, so the null check shows that
        // a second sign-out gives only the toast and opens no dialog.
        a.findViewById(R.id.btn_qt).performClick();
        waitUntil(() -> "请先签到，再来签退".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void signInNeedsTown() throws Exception {
        a.findViewById(R.id.btn_qd).performClick();
        Dialog d = latestDialog();
        // The county is switched to 柯城区 through its own list dialog. OK must then be refused with
        // a toast and the picker must stay open, because no town is chosen for the new county.
        d.findViewById(R.id.tv_county).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_districts) != null);
        android.widget.ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lv_districts);
        for (int p = 0; p < lv.getAdapter().getCount(); p++) {
            // The item is found by its text rather than a fixed position, and performItemClick is
            // given a null view.
            if ("柯城区".equals(lv.getAdapter().getItem(p))) lv.performItemClick(null, p, p);
        }
        d.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择乡镇街道", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
    }
}
