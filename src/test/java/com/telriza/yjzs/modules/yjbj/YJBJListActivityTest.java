/*
 * Robolectric tests cover both tabs of YJBJListActivity and the two detail screens it leads to.
 * The first test submits two records through Session.submit, searches them by keyword, and opens
 * one read-only in NetDetailActivity, then checks the map intent its point field starts. The
 * second saves two drafts through NewDetailActivity, deletes one from the drafts tab, and submits
 * the other through LocalDetailActivity; afterwards the open main screen reloads and the draft
 * store is empty. Each test sets UserRole.yjbj_ll_role before opening the list: yjbj_ll goes with
 * ll_menu hidden, yjbj_no with it shown.
 */
package com.telriza.yjzs.modules.yjbj;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.modules.UserRole;
import com.telriza.yjzs.modules.clfk.Session;
import com.telriza.yjzs.modules.dzxc.DZXCMapActivity;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarm records on the server and one alarm's detail; alarm drafts, their list and their detail. */
@RunWith(RobolectricTestRunner.class)
public class YJBJListActivityTest {

    /** The extras YJBJMainActivity's 我的报警 passes. */
    static YJBJListActivity openList() {
        // RSCID and RESOUCREID carry the same resource as the alarm form's resId and resourceId.
        // STATUS is passed as one comma-separated String.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), YJBJListActivity.class)
                .putExtra("RSCID", "357").putExtra("RESOUCREID", "CH0000357").putExtra("STATUS", "0,1,2,3,4,5,11,13,16,17,18");
        return Robolectric.buildActivity(YJBJListActivity.class, i).setup().get();
    }

    @Test
    public void listsSearchesAndViewsAnAlarm() throws Exception {
        Session.login("13800000001");
        UserRole.yjbj_ll_role = UserRole.yjbj_ll;
        // Only the first record contains 后坞, so the search below must drop the second, which has
        // just a name and an area code.
        Session.submit("CH0000357", "NAME", "高家镇后坞村滑坡风险防范区", "bjyy", "发现险情", "GEO", "POINT(119.031 28.871)",
                "AREACODE", "330803102", "mId", "1");
        Session.submit("CH0000357", "NAME", "高家镇巡查报警", "AREACODE", "330803102");

        YJBJListActivity a = openList();
        // With the yjbj_ll role the tab menu is hidden, leaving only the server records.
        assertEquals(View.GONE, a.findViewById(R.id.ll_menu).getVisibility());
        RecyclerView rv = a.findViewById(R.id.rv_data);
        TextView count = a.findViewById(R.id.tv_count);
        // This waits for at least one row; the exact count is checked after the search, through
        // the count label.
        TestUtil.waitUntil("alarms", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 1);
        a.findViewById(R.id.tv_search).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_key)).setText("后坞");
        d.findViewById(R.id.btn_ok).performClick();
        // The count label is polled because it states the search total: one record holds 后坞.
        TestUtil.waitUntil("search", () -> count.getText().toString().equals("当前数据共 1 条"));
        Session.pullUp(a.findViewById(R.id.pullToRefreshLayout)); // the search's next page: nothing more
        // The count stays at 1, so pulling up neither appended other rows nor dropped the search.
        assertEquals("当前数据共 1 条", count.getText().toString());

        Session.row(rv, 0).findViewById(R.id.ll_parent).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // A server record opens NetDetailActivity, not the draft detail that LocalDetailActivity
        // shows.
        assertEquals(NetDetailActivity.class.getName(), next.getComponent().getClassName());
        NetDetailActivity detail = Robolectric.buildActivity(NetDetailActivity.class, next).setup().get();
        LinearLayout form = detail.findViewById(R.id.lay_container);
        // The detail form fills in after setup, so this waits until the bjyy field exists.
        TestUtil.waitUntil("detail", () -> form.findViewWithTag("bjyy") != null);
        assertEquals("发现险情", ((EditText) form.findViewWithTag("bjyy")).getText().toString());
        // A record already on the server shows the submitted reason and has no submit button.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_submit).getVisibility());

        detail.findViewById(R.id.tv_point).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(DZXCMapActivity.class.getName(), map.getComponent().getClassName());
        // The map opens with type 1 and isShowGJ false. currentGeo is the text inside the stored
        // POINT(...), "119.031 28.871".
        assertEquals(1, map.getIntExtra("type", 0));
        assertFalse(map.getBooleanExtra("isShowGJ", true));
        assertEquals("119.031 28.871", map.getStringExtra("currentGeo"));
    }

    @Test
    public void draftsAreListedDeletedAndSubmitted() throws Exception {
        Session.login("13800000003");
        // A different user with the yjbj_no role, so the drafts tab menu appears on the list.
        UserRole.yjbj_ll_role = UserRole.yjbj_no;
        // Each pass repeats the whole open, locate, photo and save sequence for area 3, with yhdId
        // "3".
        for (int n = 0; n < 2; n++) {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class)
                    .putExtra("resId", "357").putExtra("resourceId", "CH0000357").putExtra("yhdId", "3")
                    .putExtra("NAME", "石梁镇静岩村泥石流风险防范区").putExtra("level", "3").putExtra("tag", "0");
            NewDetailActivity alarm = Robolectric.buildActivity(NewDetailActivity.class, i).setup().get();
            LinearLayout form = NewDetailActivityTest.form(alarm);
            Session.fix(29.031, 118.823);
            Session.located(alarm, alarm.findViewById(R.id.tv_szz));
            if (n == 1) {
                Session.choose(form.getChildAt(3), 1); // the first draft keeps no reason
            }
            Session.photo(alarm, alarm.findViewById(R.id.rv_images));
            alarm.findViewById(R.id.btn_save).performClick();
            // The short sleep makes the two save times differ. The drafts list then puts the newer
            // draft at index 0, which the long press below relies on.
            Thread.sleep(5);
        }

        YJBJMainActivity main = Robolectric.buildActivity(YJBJMainActivity.class).setup().get(); // stays open under the list
        RecyclerView areas = main.findViewById(R.id.rv_data);
        TestUtil.waitUntil("risk areas", () -> areas.getAdapter() != null);
        // The current adapter is kept so the later reload can be told apart as a new adapter
        // instance.
        RecyclerView.Adapter<?> shown = areas.getAdapter();
        YJBJListActivity a = openList();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_menu).getVisibility());
        a.findViewById(R.id.lv_not_uploaded).performClick();
        // lv_list exists only once the drafts tab has been swapped in.
        TestUtil.waitUntil("drafts tab", () -> a.findViewById(R.id.lv_list) != null);
        ListView lv = a.findViewById(R.id.lv_list);
        TestUtil.waitUntil("drafts", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);

        // long press on the newest draft (reason 发生灾情) deletes it
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        // The positive button confirms the delete. The store is polled because the row count only
        // drops once the deletion is done.
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        String user = UserInfoKeeper.getCurrentUser().getUserid();
        TestUtil.waitUntil("deleted", () -> GatherHisDao.getInstance(a).getList(user, "CH0000357").size() == 1);
        // The draft that remains is the first one, saved with an empty bjyy.
        assertTrue(GatherHisDao.getInstance(a).getList(user, "CH0000357").get(0).getDataJson().contains("\"bjyy\":\"\""));

        // Position 0 is now the remaining draft, and a draft opens LocalDetailActivity rather than
        // NetDetailActivity.
        lv.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LocalDetailActivity.class.getName(), next.getComponent().getClassName());
        LocalDetailActivity d = Robolectric.buildActivity(LocalDetailActivity.class, next).setup().get();
        LinearLayout form = d.findViewById(R.id.lay_container);
        TestUtil.waitUntil("draft form", () -> form.getChildCount() == 11);
        Session.choose(form.getChildAt(3), 0); // the reason left blank in the draft is picked now
        d.findViewById(R.id.btn_submit).performClick();
        // Submitting a draft goes through the same confirm dialog as a new alarm.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestUtil.waitUntil("submitted", d::isFinishing);
        // The reload is detected by the main screen's adapter being replaced.
        TestUtil.waitUntil("risk areas reloaded", () -> areas.getAdapter() != shown);
        assertEquals("已报警", ((TextView) Session.row(areas, 0).findViewById(R.id.btn_new)).getText().toString()); // the alarm turned area 3 red
        // A submitted draft is removed from the local store.
        assertTrue(GatherHisDao.getInstance(a).getList(user, "CH0000357").isEmpty());
        String stored = Session.records("CH0000357", "静岩村");
        // mId 3 comes from the draft's yhdId extra, and 发现险情 is the reason picked in
        // LocalDetailActivity.
        assertTrue(stored, stored.startsWith("1 ") && stored.contains("\"mId\":\"3\"") && stored.contains("\"bjyy\":\"发现险情\""));
    }
}
