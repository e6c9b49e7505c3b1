/*
 * Tests CLFKListActivity for a leader and for a reporter. The leader searches server feedback
 * records, pages past the end and opens one read-only in NetDetailActivity. The reporter saves two
 * drafts from CLFKMainActivity, lists and filters them, deletes one by long press, and submits the
 * other from LocalDetailActivity. That submission must update the area's existing server record.
 * UserRole fields are static and set by each test, because values left by another test would
 * change which menus show.
 */
package com.telriza.yjzs.modules.clfk;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.modules.UserRole;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback records on the server and one record's detail; a reporter's local drafts, their list and their detail. */
@RunWith(RobolectricTestRunner.class)
public class CLFKListActivityTest {

    /**
     * Starts the list with the resource ids that CLFKMainActivity's eye was shown to pass, plus
     * the statuses to list.
     */
    static CLFKListActivity openList() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CLFKListActivity.class)
                .putExtra("RSCID", "355").putExtra("RESOUCREID", "CH0000355").putExtra("STATUS", "0,1,2,3,4,5,11,13,16,17,18");
        return Robolectric.buildActivity(CLFKListActivity.class, i).setup().get();
    }

    /**
     * Assumes the search tap shows its dialog at once as the newest dialog, then fills the keyword
     * and confirms.
     */
    static void search(CLFKListActivity a, String key) {
        a.findViewById(R.id.tv_search).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_key)).setText(key);
        d.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void leaderListsSearchesAndViewsFeedback() throws Exception {
        // Both records share an area and status, but only the first name contains "后坞", so the
        // search narrows two to one.
        Session.login("13800000001");
        UserRole.clfk_ll_role = UserRole.clfk_ll;
        Session.submit("CH0000355", "NAME", "高家镇后坞村滑坡风险防范区", "clrs", "38", "clrq", "2024-05-01", "SZZ", "高家镇",
                "GEO", "POINT(119.031 28.871)", "AREACODE", "330803102", "status", "2");
        Session.submit("CH0000355", "NAME", "高家镇巡查反馈", "AREACODE", "330803102", "status", "2");

        CLFKListActivity a = openList();
        // The leader gets no drafts menu; the reporter test below expects it visible.
        assertEquals(View.GONE, a.findViewById(R.id.ll_menu).getVisibility());
        RecyclerView rv = a.findViewById(R.id.rv_data);
        TextView count = a.findViewById(R.id.tv_count);
        // Records load asynchronously; waits for at least the first row.
        TestUtil.waitUntil("records", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 1);
        search(a, "后坞");
        TestUtil.waitUntil("search", () -> count.getText().toString().equals("当前数据共 1 条"));
        // Loading another page of the same search finds nothing more, so the count must stay at
        // one.
        Session.pullUp(a.findViewById(R.id.pullToRefreshLayout)); // the search's next page: nothing more
        assertEquals("当前数据共 1 条", count.getText().toString());
        View row = Session.row(rv, 0);
        assertEquals("高家镇后坞村滑坡风险防范区", ((TextView) row.findViewById(R.id.tv_list_name)).getText().toString());

        row.findViewById(R.id.ll_parent).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NetDetailActivity.class.getName(), next.getComponent().getClassName());
        // isEdit 0 opens the record read-only.
        assertEquals(0, next.getIntExtra("isEdit", -1));
        NetDetailActivity d = Robolectric.buildActivity(NetDetailActivity.class, next).setup().get();
        LinearLayout form = d.findViewById(R.id.lay_container);
        // Form fields are built after the detail loads and tagged with their field key, so the
        // test waits for "clrs" to appear.
        TestUtil.waitUntil("detail", () -> form.findViewWithTag("clrs") != null);
        assertEquals("38", ((EditText) form.findViewWithTag("clrs")).getText().toString());
        assertEquals("高家镇", ((TextView) d.findViewById(R.id.tv_szz)).getText().toString());
        // The read-only detail hides submit.
        assertEquals(View.GONE, d.findViewById(R.id.btn_submit).getVisibility());
        RecyclerView images = d.findViewById(R.id.rv_images);
        assertEquals(2, images.getAdapter().getItemCount()); // the stored photo and the add cell
    }

    @Test
    public void draftsAreListedFilteredDeletedAndSubmitted() throws Exception {
        Session.login("13800000001");
        UserRole.clfk_role = UserRole.clfk_tb; // xcy01 reports (role 2), leads nothing
        UserRole.clfk_ll_role = UserRole.clfk_no;
        // area 2 has a feedback already, so its draft is an update of that record
        String id = JSON.parseObject(Session.submit("CH0000355", "NAME", "樟潭街道塘坞崩塌风险防范区", "clrs", "5", "SZZ", "樟潭街道",
                "AREACODE", "330803001")).getString("ID");
        CLFKMainActivity m = Robolectric.buildActivity(CLFKMainActivity.class).setup().get();
        RecyclerView areas = m.findViewById(R.id.rv_data);
        // The reporter's two risk areas must load before their 反馈 buttons exist.
        TestUtil.waitUntil("risk areas", () -> areas.getAdapter() != null && areas.getAdapter().getItemCount() == 2);
        for (int r = 0; r < 2; r++) { // 反馈 on each risk area, saved as a draft
            // Each 反馈 tap starts NewDetailActivity, which is then built from the captured intent.
            Session.row(areas, r).findViewById(R.id.btn_new).performClick();
            NewDetailActivity n = Robolectric.buildActivity(NewDetailActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
            NewDetailActivityTest.field(n, "clrs").setText("7");
            Session.fix(28.871, 119.031);
            Session.located(n, n.findViewById(R.id.tv_szz));
            Session.photo(n, n.findViewById(R.id.rv_images));
            // Saving keeps the entry locally as a draft instead of sending it.
            n.findViewById(R.id.btn_save).performClick();
            Thread.sleep(5);
        }

        m.findViewById(R.id.iv_eye).performClick();
        // The eye starts the list with the extras CLFKMainActivity supplies, not those of
        // openList.
        CLFKListActivity a = Robolectric.buildActivity(CLFKListActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_menu).getVisibility());
        a.findViewById(R.id.lv_not_uploaded).performClick();
        // The drafts list exists only after switching tabs, so the test waits for the view, then
        // for both drafts.
        TestUtil.waitUntil("drafts tab", () -> a.findViewById(R.id.lv_list) != null);
        ListView lv = a.findViewById(R.id.lv_list);
        TestUtil.waitUntil("drafts", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        search(a, "后坞");
        // The keyword filter applies to drafts as well, leaving only the area 1 draft.
        TestUtil.waitUntil("filtered", () -> lv.getAdapter().getCount() == 1);

        // long press deletes the shown draft (area 1)
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        // Deletion happens only after the confirm dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        String user = UserInfoKeeper.getCurrentUser().getUserid();
        // Drafts are stored per user and resource; one must remain.
        TestUtil.waitUntil("deleted", () -> GatherHisDao.getInstance(a).getList(user, "CH0000355").size() == 1);
        List<GatherHisEntity> left = GatherHisDao.getInstance(a).getList(user, "CH0000355");
        assertEquals("樟潭街道塘坞崩塌风险防范区", left.get(0).getTitle());

        // the remaining draft opens in the feedback draft screen and is submitted from there
        a.findViewById(R.id.titlebar_iv_right).performClick();
        // The refresh lists the one remaining draft, the 塘坞 one. That does not match "后坞", so the
        // earlier keyword no longer filters.
        TestUtil.waitUntil("reloaded", () -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LocalDetailActivity.class.getName(), next.getComponent().getClassName());
        LocalDetailActivity d = Robolectric.buildActivity(LocalDetailActivity.class, next).setup().get();
        LinearLayout form = d.findViewById(R.id.lay_container);
        TestUtil.waitUntil("draft form", () -> form.findViewWithTag("clrs") != null);
        // The draft kept the value entered before saving.
        assertEquals("7", ((EditText) form.findViewWithTag("clrs")).getText().toString());
        ((EditText) form.findViewWithTag("clrs")).setText("9");
        // records returns a count, a space, then the matching records as JSON; only the count is
        // kept here.
        String count = Session.records("CH0000355", "塘坞").split(" ")[0];
        d.findViewById(R.id.btn_submit).performClick();
        // Submitting asks for confirmation; the activity finishes once the upload completes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestUtil.waitUntil("submitted", d::isFinishing);
        // A submitted draft is removed from local storage.
        assertTrue(GatherHisDao.getInstance(a).getList(user, "CH0000355").isEmpty());
        String stored = Session.records("CH0000355", "塘坞");
        JSONObject updated = JSON.parseArray(stored.substring(stored.indexOf(' ') + 1)).getJSONObject(0);
        // An unchanged count and the same ID prove the submission updated area 2's existing record
        // rather than adding one; clrs now holds the edited 9.
        assertTrue(stored, stored.startsWith(count + " ") && id.equals(updated.getString("ID")) && "9".equals(updated.get("clrs"))
                && "2".equals(updated.get("fid")) && "1".equals(updated.get("tag")));
    }
}
