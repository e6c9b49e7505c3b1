/*
 * Tests the patrol-record list opened for one point. It covers the server tab with its count,
 * date-range search and paging, and the local draft tab. Records are stored on the server through
 * submitRecord. Each test uses a unique key or point id, or reads the expected total after
 * storing, so data left by earlier runs does not change what it sees. openHistory reaches the list
 * through the main screen, as a user would.
 */
package com.telriza.yjzs.modules.dzxc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telriza.kit.db.dao.GatherHisDao;
import com.telriza.kit.entity.GatherHisEntity;
import com.telriza.yjzs.R;
import com.telriza.yjzs.modules.PaperScreens;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.telriza.yjzs.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DZXCListActivityTest extends DZXCTestBase {

    /** Opens point 1's patrol list from its row's history button on the main list. */
    static DZXCListActivity openHistory() throws Exception {
        DZXCMainActivity main = Robolectric.buildActivity(DZXCMainActivity.class).setup().get();
        final RecyclerView rv = main.findViewById(R.id.rv_data);
        // Waiting for both points ensures the rows are bound before row 0 is laid out and tapped.
        waitUntil("points", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        row(rv, 0).findViewById(R.id.btn_history).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DZXCListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DZXCListActivity.class, next).setup().get();
    }

    @Test
    public void listsAndSearchesThePointsRecordsAndOpensOne() throws Exception {
        // A nanoTime suffix makes the key unique, so the later search matches this record alone.
        String key = "D5-" + System.nanoTime();
        int id = submitRecord("1", key);
        // The expected total is read from the server after storing, so it already includes the new
        // record.
        final int all = records("1").size();
        DZXCListActivity list = openHistory();
        final RecyclerView rv = list.findViewById(R.id.rv_data);
        waitUntil("records", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == all);
        assertEquals("当前数据共 " + all + " 条", ((TextView) list.findViewById(R.id.tv_count)).getText().toString());

        list.findViewById(R.id.tv_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_key)).setText(key);
        ((TextView) dialog.findViewById(R.id.tv_endDate)).setText("2024-05-01");
        dialog.findViewById(R.id.btn_ok).performClick();
        // With only the end date set, OK is refused until a start date is chosen.
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        // one day, from its first to its last second
        ((TextView) dialog.findViewById(R.id.tv_startDate)).setText("2024-05-01");
        dialog.findViewById(R.id.btn_ok).performClick();
        // The unique key plus the one-day range narrows the list to the single record stored
        // above.
        waitUntil("search", () -> rv.getAdapter().getItemCount() == 1);
        View row = row(rv, 0);
        assertEquals("巡查时间：2024-05-01 10:00:00", ((TextView) row.findViewById(R.id.tv_list_name)).getText().toString());
        row.findViewById(R.id.ll_parent).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(NetDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row hands the detail screen the stored record's server id.
        assertEquals(id, detail.getIntExtra("Id", -1));
        assertEquals("13800000001", detail.getStringExtra("phone"));
    }

    @Test
    public void loadMoreAfterAnEmptyFirstPageShowsTheRecordsFiledSince() throws Exception {
        String yhdId = "P" + System.nanoTime(); // a point no record names yet
        // The list is opened directly with the extras it reads, so the point can be one that has
        // no records.
        Intent history = new Intent(app, DZXCListActivity.class).putExtra("RSCID", "224").putExtra("RESOUCREID", "CH0000224")
                .putExtra("STATUS", "0,1,2,3,4,5,11,13,16,17,18").putExtra("yhdId", yhdId).putExtra("phone", "13800000001");
        DZXCListActivity list = Robolectric.buildActivity(DZXCListActivity.class, history).setup().get();
        final RecyclerView rv = list.findViewById(R.id.rv_data);
        // An empty first page hides the RecyclerView, which signals that the first load has been
        // answered.
        waitUntil("empty first page", () -> rv.getVisibility() == View.GONE);
        for (int i = 0; i < 21; i++) submitRecord(yhdId, "巡查" + i); // page 2 of 20 holds the 21st
        // The pull-up is the list's load-more gesture; its answer shows only the rows of page 2.
        PaperScreens.pullUp(list.findViewById(R.id.pullToRefreshLayout));
        // The list slides back to translation 0 once the load-more request has been answered.
        waitUntil("load more answered", () -> rv.getTranslationY() == 0);
        // The adapter must exist after load-more even though the first page never had rows.
        assertNotNull("rows shown", rv.getAdapter());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("巡查时间：2024-05-01 10:00:00", ((TextView) row(rv, 0).findViewById(R.id.tv_list_name)).getText().toString());
        // The count comes from the server total, 21, not from the one row shown.
        assertEquals("当前数据共 21 条", ((TextView) list.findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void draftTabListsOpensAndDeletesThePointsDrafts() throws Exception {
        GatherHisDao dao = GatherHisDao.getInstance(app);
        String user = UserInfoKeeper.getCurrentUser().getUserid();
        for (String yhdId : new String[]{"1", "2"}) {
            GatherHisEntity draft = new GatherHisEntity();
            draft.setTitle("");
            draft.setCreateTime(System.currentTimeMillis());
            draft.setCollector_id(user);
            draft.setLayerId("CH0000224");
            // Each draft names its point in yhdId, and the end time's minute follows it, 09:01 for
            // point 1 and 09:02 for point 2, which tells the two rows apart.
            draft.setDataJson("{\"yhdId\":\"" + yhdId + "\",\"XC_StartDate\":\"2024-05-02 08:00:00\",\"XC_EndDate\":\"2024-05-02 09:0" + yhdId + ":00\",\"XC_Person\":\"李巡查\"}");
            dao.createOrUpdate(draft);
        }
        DZXCListActivity list = openHistory();
        list.findViewById(R.id.lv_not_uploaded).performClick();
        waitUntil("drafts", () -> list.findViewById(R.id.lv_list) != null && ((ListView) list.findViewById(R.id.lv_list)).getAdapter() != null);
        ListView drafts = list.findViewById(R.id.lv_list);
        // Of the two drafts only point 1's is listed; the tab keeps those whose yhdId matches this
        // list's point.
        assertEquals(1, drafts.getAdapter().getCount());
        View row = drafts.getAdapter().getView(0, null, drafts);
        // The row joins the start and end times on two lines, taken from XC_StartDate and
        // XC_EndDate.
        assertEquals("巡查开始时间：2024-05-02 08:00:00\n巡查结束时间：2024-05-02 09:01:00", ((TextView) row.findViewById(R.id.tv_list_name)).getText().toString());

        drafts.performItemClick(row, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(LocalDetailActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the draft opens the local detail screen with the whole entity.
        assertTrue(((GatherHisEntity) open.getSerializableExtra("GatherHisEntity")).getDataJson().contains("\"yhdId\":\"1\""));

        // A long press asks for confirmation, and the positive button deletes the draft.
        drafts.getOnItemLongClickListener().onItemLongClick(drafts, row, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("deleted", () -> drafts.getAdapter().getCount() == 0);
        // Only point 1's draft is gone from the database; point 2's remains.
        assertEquals(1, dao.getList(user, "CH0000224").size());

        // only point 2's draft is left: refreshed, point 1's tab says it has none
        list.findViewById(R.id.titlebar_iv_right).performClick();
        // tv_nodata sits in the parent layout of the draft list.
        View none = ((View) drafts.getParent()).findViewById(R.id.tv_nodata);
        waitUntil("no drafts", () -> none.getVisibility() == View.VISIBLE);
    }
}
