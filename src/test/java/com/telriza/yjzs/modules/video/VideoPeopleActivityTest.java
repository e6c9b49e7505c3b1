/*
 * Robolectric tests of VideoPeopleActivity, the contact book, which one activity class serves at
 * several levels according to its intent extras. Type 0 lists areas, type 1 lists organisations
 * and type 2 lists contacts. Each test opens a level, waits with loaded() for an exact row count,
 * reads the row texts through rows(), clicks a row and builds the next level from the intent that
 * was started. The call tests then check what tapping a contact starts (VideoActivity) and what a
 * confirmed long press starts (a phone call), or the toast shown when either is refused.
 */
package com.telriza.yjzs.modules.video;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.telriza.kit.entity.UserEntity;
import com.telriza.kit.entity.VideoUserEntity;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.activity.TestLogin;
import com.telriza.yjzs.modules.zqsb.PublicNewDetailActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 通讯录 (contact book) against the stub server: areas, organisations, contacts and search, then a
 * video call or a phone call from a contact row.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPeopleActivityTest {

    /** As the home's 视频通话 button starts it. */
    static VideoPeopleActivity open(String areacode, String areaname, int type) {
        // Besides area code, area name and type, the intent always carries the same title extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPeopleActivity.class)
                .putExtra("areacode", areacode).putExtra("areaname", areaname).putExtra("type", type).putExtra("title", "通讯录用户");
        return Robolectric.buildActivity(VideoPeopleActivity.class, intent).setup().get();
    }

    static VideoPeopleActivity open(Intent next) {
        return Robolectric.buildActivity(VideoPeopleActivity.class, next).setup().get();
    }

    /**
     * Each row view is built through the adapter's getView with no view to reuse, so the texts can
     * be read whether or not the ListView has laid that row out.
     */
    static List<String> rows(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /**
     * Waits until the adapter is set and has exactly the given number of rows; a list that loads
     * more or fewer rows makes the wait time out.
     */
    static ListView loaded(VideoPeopleActivity activity, int listId, int rows) throws Exception {
        ListView list = (ListView) activity.findViewById(listId);
        TestUtil.waitUntil(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void areasThenCountyTownsThenContacts() throws Exception {
        TestLogin.login("13800000002"); // 张三, 衢州市
        VideoPeopleActivity city = open("330800", "衢州市", 0);
        // The area list starts with the area itself, followed by its sub-areas: three rows for
        // 衢州市.
        ListView areas = loaded(city, R.id.lv_xzqh, 3);
        assertEquals("[衢州市, 柯城区, 衢江区]", rows(areas, R.id.tv_district_item).toString());

        // Position 2 is 衢江区, whose code 330803 is passed on together with type 0, giving another
        // area list.
        areas.performItemClick(null, 2, 2);
        Intent next = shadowOf(city).getNextStartedActivity();
        assertEquals(0, next.getIntExtra("type", -1));
        assertEquals("330803", next.getStringExtra("areacode"));
        VideoPeopleActivity county = open(next);
        ListView towns = loaded(county, R.id.lv_xzqh, 3);
        assertEquals("[衢江区, 樟潭街道, 高家镇]", rows(towns, R.id.tv_district_item).toString());

        // the first row is the area itself: its contacts
        towns.performItemClick(null, 0, 0);
        next = shadowOf(county).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("type", -1));
        ListView people = loaded(open(next), R.id.lv_videopeople, 1);
        assertEquals("[李巡查]", rows(people, R.id.tv_videoPerson_name).toString());
    }

    @Test
    public void provinceOpensOrganisationsAndTheirContacts() throws Exception {
        TestLogin.login("13800000004"); // 赵省厅, 浙江省
        VideoPeopleActivity province = open("330000", "浙江省", 0);
        ListView areas = loaded(province, R.id.lv_xzqh, 3);
        assertEquals("[浙江省, 杭州市, 衢州市]", rows(areas, R.id.tv_district_item).toString());
        areas.performItemClick(null, 0, 0);
        Intent next = shadowOf(province).getNextStartedActivity();
        // On the province's list, the first row opens the organisation list (type 1) rather than
        // the contacts list.
        assertEquals(1, next.getIntExtra("type", -1));

        VideoPeopleActivity orgs = open(next);
        ListView orgList = loaded(orgs, R.id.lv_xzqh, 4);
        assertEquals("衢江区自然资源局", rows(orgList, R.id.tv_district_item).get(2));
        orgList.performItemClick(null, 2, 2);
        next = shadowOf(orgs).getNextStartedActivity();
        // Tapping the third organisation, 衢江区自然资源局, passes orgid 3, which opens that
        // organisation's contacts.
        assertEquals(3, next.getIntExtra("orgid", -1));
        ListView people = loaded(open(next), R.id.lv_videopeople, 1);
        assertEquals("[李巡查]", rows(people, R.id.tv_videoPerson_name).toString());
    }

    @Test
    public void contactsMarkUnregisteredLeaveOutSelfAndSearch() throws Exception {
        TestLogin.login("13800000002");
        VideoPeopleActivity activity = open("330800", "衢州市", 2);
        ListView people = loaded(activity, R.id.lv_videopeople, 2);
        // Two contacts are expected for 衢州市, and the one without a registered account carries the
        // suffix (未注册).
        assertEquals("[李巡查, 王石梁(未注册)]", rows(people, R.id.tv_videoPerson_name).toString());
        assertEquals("地区：衢州市柯城区 | 电话：13800000003", rows(people, R.id.tv_videoPerson_district).get(1));

        EditText search = (EditText) activity.findViewById(R.id.tv_search);
        search.setText("王");
        // The search runs from the keyboard's search action; the list is then re-polled until only
        // the matching row remains.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestUtil.waitUntil("search", () -> people.getAdapter().getCount() == 1);
        assertEquals("[王石梁(未注册)]", rows(people, R.id.tv_videoPerson_name).toString());

        // only the back key leaves the contact book
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapCallsAContactWithASession() throws Exception {
        TestLogin.login("13800000001"); // the callee has a session
        UserEntity user = TestLogin.login("13800000002");
        VideoInit.videoLogin(user.getPhone(), user.getSessionid());
        assertEquals(StatusCode.LOGINED, NIMClient.getService(AuthServiceObserver.class).getStatus());

        VideoPeopleActivity activity = open("330803", "衢江区", 2);
        ListView people = loaded(activity, R.id.lv_videopeople, 1);
        people.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", next.getStringExtra("KEY_ACCOUNT"));
        assertEquals(2, next.getIntExtra("KEY_CALL_TYPE", -1));
        assertEquals("李巡查", next.getStringExtra("nickName"));
        assertEquals(1, next.getIntExtra("source", -1));
    }

    @Test
    public void callRefusedWithoutSessionOrVideoRights() throws Exception {
        TestLogin.login("13800000002");
        VideoPeopleActivity activity = open("330800", "衢州市", 2);
        ListView people = loaded(activity, R.id.lv_videopeople, 2);
        ((VideoUserEntity) people.getAdapter().getItem(1)).setSessionId("");
        people.performItemClick(null, 1, 1);
        assertEquals("对方账户暂未注册视频通话账户,请联系系统管理注册", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After this login as a public user, the same area lists three rows, and tapping any row
        // is refused for the caller's own lack of rights.
        PublicNewDetailActivityTest.publicLogin("13900000033"); // a public user: videoauth 0, as 王石梁
        activity = open("330800", "衢州市", 2);
        people = loaded(activity, R.id.lv_videopeople, 3);
        people.performItemClick(null, 0, 0);
        assertEquals("当前用户不能主动发起通话", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void confirmCall(ListView people) {
        // Calls the long-click listener directly with a null view; position 0 is the only contact
        // in 衢江区.
        people.getOnItemLongClickListener().onItemLongClick(people, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否拨打电话", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted after the positive button runs before the test
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressPhonesAfterConfirmWhenAllowed() throws Exception {
        TestLogin.login("13800000002");
        VideoPeopleActivity activity = open("330803", "衢江区", 2);
        ListView people = loaded(activity, R.id.lv_videopeople, 1);

        confirmCall(people);
        // Without the CALL_PHONE permission, confirming only shows a toast and starts nothing.
        assertEquals("手机没有授权拨打权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        confirmCall(people);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Once the permission is granted, the same confirmation starts ACTION_CALL with the
        // contact's number as a tel: URI.
        assertEquals("tel:13800000001", call.getDataString());
    }
}
