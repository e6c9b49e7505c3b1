/*
 * Tests the two professional home screens. Each test logs in through TestLogin, starts the home
 * with the login extras and waits for data loaded in the background. It then clicks grids, badges,
 * the banner and the title bar, asserting which activity starts next and with which extras. It
 * also covers the risk-zone alert raised by a simulated network fix, the double back-press exit
 * and the default-password prompt on the QZKC home.
 */
package com.telriza.yjzs;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telriza.kit.entity.UserEntity;
import com.telriza.yjzs.activity.ModifyPwdActivity;
import com.telriza.yjzs.activity.SettingActivity;
import com.telriza.yjzs.activity.TestLogin;
import com.telriza.yjzs.modules.clfk.CLFKMainActivity;
import com.telriza.yjzs.modules.dzxc.DZXCMainActivity;
import com.telriza.yjzs.modules.news.NewsDetailMainActivity;
import com.telriza.yjzs.modules.qxfxyb.SsyjMainActivity;
import com.telriza.yjzs.modules.video.VideoPeopleActivity;
import com.telriza.yjzs.modules.yjbj.YJBJMainActivity;
import com.telriza.yjzs.modules.zqsb.ZQSBMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The professional homes (Main1Activity, QZKCMainActivity) as the logins start them, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Builds the extras a login passes: a last-login time and the loginCode, 1 here for
     * Main1Activity and -1 for QZKCMainActivity.
     */
    static Intent fromLogin(int loginCode) {
        return new Intent().putExtra("lastTime", "2024-01-01 00:00:00").putExtra("loginCode", loginCode);
    }

    /**
     * Builds a fresh cell view from the adapter, so it reflects the current counts rather than a
     * cached child.
     */
    static boolean badge(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_bradge).getVisibility() == View.VISIBLE;
    }

    /**
     * Pops the next started activity and returns its class name, or null if none was started.
     */
    static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void main1RolesBadgesGridAndUserPage() throws Exception {
        // After login, the unread counts are seeded per layer id under the user's _MessageCount
        // key; CH0000224's count of 2 is the one cleared by the first click below.
        UserEntity user = TestLogin.login("13800000001");
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_config", Context.MODE_PRIVATE).edit()
                .putString(user.getUserid() + "_MessageCount", "{\"CH0000224\":2,\"CH0000355\":0,\"CH0000243\":0,\"CH0000357\":1}").commit();
        Main1Activity home = Robolectric.buildActivity(Main1Activity.class, fromLogin(1)).setup().get();
        GridView one = home.findViewById(R.id.gl_main1_one), two = home.findViewById(R.id.gl_main1_two);
        View alarmBadge = home.findViewById(R.id.yjbj).findViewById(R.id.tv_bradge);
        // Badges show only once the background data arrives, so the test waits for both the alarm
        // badge and grid one's second cell.
        TestUtil.waitUntil("badges", () -> alarmBadge.getVisibility() == View.VISIBLE && badge(one, 1));
        assertTrue(badge(two, 0));
        assertEquals("应急撤离", two.getAdapter().getItem(1));

        // Opening an entry clears its badge and sets its id's count to 0 in the activity's map.
        two.performItemClick(null, 0, 0);
        assertEquals(DZXCMainActivity.class.getName(), next(home));
        assertTrue(!badge(two, 0));
        assertTrue(home.getMessageCount().get("CH0000224") == 0);
        two.performItemClick(null, 1, 1);
        assertEquals(CLFKMainActivity.class.getName(), next(home));
        two.performItemClick(null, 2, 2);
        assertEquals(ZQSBMainActivity.class.getName(), next(home));
        one.performItemClick(null, 1, 1);
        assertEquals(SsyjMainActivity.class.getName(), next(home));
        assertTrue(!badge(one, 1));

        // The alarm entry opens its screen and hides its own badge.
        home.findViewById(R.id.yjbj).performClick();
        assertEquals(YJBJMainActivity.class.getName(), next(home));
        assertEquals(View.GONE, alarmBadge.getVisibility());
        home.findViewById(R.id.spth).performClick();
        Intent contacts = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPeopleActivity.class.getName(), contacts.getComponent().getClassName());
        // The contacts screen gets the area name of the logged-in user.
        assertEquals("衢江区", contacts.getStringExtra("areaname"));
        home.findViewById(R.id.titlebar_tv_right).performClick();
        assertEquals(SettingActivity.class.getName(), next(home));
    }

    @Test
    public void newsBannerOpensTheNewsPage() throws Exception {
        TestLogin.login("13800000001");
        Main1Activity home = Robolectric.buildActivity(Main1Activity.class, fromLogin(1)).setup().get();
        android.view.ViewGroup banner = home.findViewById(R.id.banner);
        // The banner's first child is the pager and its second is the caption TextView.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        TestUtil.waitUntil("news", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        assertTrue(((TextView) banner.getChildAt(1)).getText().toString().startsWith("衢州市发布地质灾害气象风险预警"));
        // Measuring and laying out the pager at 1080×400 gives it page views, so child 0 exists to
        // be clicked.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 400);
        pager.getChildAt(0).performClick();
        Intent news = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailMainActivity.class.getName(), news.getComponent().getClassName());
        // The news page is opened with the banner item's title.
        assertEquals("衢州市发布地质灾害气象风险预警", news.getStringExtra("title"));
    }

    @Test
    public void riskZoneAtMyLocationAndDoubleBack() throws Exception {
        TestLogin.login("13800000001");
        // Permissions and an enabled network provider are set before the home is built, so they
        // are in place when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager slm = shadowOf(lm);
        slm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Main1Activity home = Robolectric.buildActivity(Main1Activity.class, fromLogin(1)).setup().get();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(28.871);
        fix.setLongitude(119.031);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix lies in the zone named by the alert text the test waits for.
        slm.simulateLocation(fix);
        TestUtil.waitUntil("risk zone", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("您当前位于高家镇后坞村滑坡风险防范区"));
        // Confirming opens the warnings screen with isBool "true"; the looper is idled so work
        // posted by the click runs first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent warnings = shadowOf(home).getNextStartedActivity();
        assertEquals(SsyjMainActivity.class.getName(), warnings.getComponent().getClassName());
        assertEquals("true", warnings.getStringExtra("isBool"));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast, and a second one right after finishes the home.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void kechengHomeAsksToChangeTheDefaultPassword() throws Exception {
        TestLogin.login("13800000003");
        // The password dialog is already showing when setup returns, so no wait is needed before
        // reading it.
        QZKCMainActivity home = Robolectric.buildActivity(QZKCMainActivity.class, fromLogin(-1)).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的密码是默认密码，请立即修改", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ModifyPwdActivity.class.getName(), next(home));

        GridView one = home.findViewById(R.id.gl_main_one);
        // A non-null item listener signals that the role grid has been loaded.
        TestUtil.waitUntil("roles", () -> one.getOnItemClickListener() != null);
        assertEquals("灾险情速报", one.getAdapter().getItem(1));
        // The first cell here opens the same inspection screen as Main1Activity's grid two.
        one.performItemClick(null, 0, 0);
        assertEquals(DZXCMainActivity.class.getName(), next(home));
    }
}
