/*
 * Checks the user page and the screens reached from it against the seeded stub account: row
 * navigation, logout, the layers list, per-layer statistics with local unsent drafts, device info
 * and about. The helper text measures and lays out a list by hand so findViewByPosition has views,
 * then reads one TextView from a row. Lists filled from the network are awaited with
 * TestUtil.waitUntil before any row is read.
 */
package com.telriza.yjzs.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.modules.zqsb.PublicNewDetailActivityTest;
import com.telriza.yjzs.service.MPositionService;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的 (SettingActivity), opened from the homes' title, and the screens joined there.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

    static String text(RecyclerView list, int position, int id) {
        // Both measure specs are 0, which is UNSPECIFIED. The 1080×4000 layout must be tall enough
        // for the asked position, or findViewByPosition returns null and the read throws.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    @Test
    public void userPageOpensItsScreensAndLogsOut() throws Exception {
        TestLogin.login("13800000001");
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        assertEquals("李巡查", ((TextView) page.findViewById(R.id.tv_truename)).getText().toString());
        // The two arrays are parallel: row i must open screen i, so they need the same length and
        // order.
        int[] rows = {R.id.tv_permission, R.id.tv_statistics, R.id.tv_contacts, R.id.tv_deviceinfo, R.id.tv_about};
        Class<?>[] screens = {PermissionActivity.class, StatisticsActivity.class, ContactsActivity.class, DeviceInfoActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            page.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }

        // Stored credentials and a started track service set the stage, so logout can be seen
        // clearing the password and stopping MPositionService.
        page.sp.edit().putString("account", "xcy01").putString("password", "Xcy@12345").commit();
        page.application.startTrack(); // as 驻县进乡's 签到 does
        page.findViewById(R.id.btn_logout).performClick();
        // The password is overwritten with an empty string, not removed, since the null default
        // would otherwise come back.
        assertEquals("", page.sp.getString("password", null));
        assertNull(UserInfoKeeper.getCurrentUser());
        assertEquals(MPositionService.class.getName(), shadowOf(page.application).getNextStoppedService().getComponent().getClassName());
        assertEquals("com.telriza.yjzs.activity.SplashActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void userInfoWithLayersAndStatisticsWithLocalDrafts() throws Exception {
        String userid = TestLogin.login("13800000001").getUserid();
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, new Intent()).setup().get();
        RecyclerView layers = permission.findViewById(R.id.recyclerView);
        // Position 0 is the user's own row with the organisation, and layers follow from position
        // 1.
        TestUtil.waitUntil("layers", () -> layers.getAdapter().getItemCount() == 5);
        assertEquals("衢江区自然资源局", text(layers, 0, R.id.tv_orgnization));
        assertEquals("巡查记录", text(layers, 1, R.id.tv_name));

        // The expected number is the drafts already stored for this user and layer plus the one
        // created below. With 2 earlier drafts, for example, the label reads "未上报: 3条".
        int saved = GatherHisDao.getInstance(permission).getList(userid, "CH0000224").size() + 1;
        GatherHisEntity draft = new GatherHisEntity();
        draft.setCollector_id(userid);
        draft.setLayerId("CH0000224");
        draft.setTitle("草稿");
        GatherHisDao.getInstance(permission).createOrUpdate(draft);
        StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class, new Intent()).setup().get();
        RecyclerView rows = statistics.findViewById(R.id.recyclerView);
        // Row 2 is the 巡查记录 layer, whose saved count includes the local draft.
        TestUtil.waitUntil("statistics", () -> rows.getAdapter().getItemCount() == 6);
        assertEquals("巡查记录", text(rows, 2, R.id.tv_layer));
        assertEquals("未上报: " + saved + "条", text(rows, 2, R.id.tv_saved));

        // a public user has no layers: only the user's own row
        PublicNewDetailActivityTest.publicLogin("13900000008");
        PermissionActivity none = Robolectric.buildActivity(PermissionActivity.class, new Intent()).setup().get();
        // The empty layers answer changes nothing in the list to poll for, so the test waits for
        // the loading dialog to close instead.
        TestUtil.waitUntil("layers asked", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ((RecyclerView) none.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void deviceAndAboutRows() {
        DeviceInfoActivity device = Robolectric.buildActivity(DeviceInfoActivity.class, new Intent()).setup().get();
        RecyclerView rows = device.findViewById(R.id.recyclerView);
        // Device rows are local and need no wait: position 0 is the maker label, and position 3's
        // value is "Android" under the test runtime.
        assertEquals("设备厂商:", text(rows, 0, R.id.tv_name));
        assertEquals("Android", text(rows, 3, R.id.tv_value));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();
        assertEquals(6, ((RecyclerView) about.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
