/*
 * Robolectric tests cover the 一日两报 screens. YRLBTaskActivity lists and issues tasks,
 * YRLBMainActivity lists a task's reports with a county filter, and NewDetailActivity in this
 * package adds or shows one report. Helpers read a row's text, wait for the latest showing dialog,
 * pick in the select and district dialogs, find a task in the static YRLBTaskActivity.YhdList, and
 * fetch a stored report by id straight from the API service. The tests issue tasks and submit
 * reports through RetrofitUtil as well as the UI, and read report ids 22 and 23 back to check what
 * was stored.
 */
package com.telriza.yjzs.modules.yrlb;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telriza.kit.httputil.RetrofitUtil;
import com.telriza.yjzs.R;
import com.telriza.yjzs.modules.PaperScreens;
import com.telriza.yjzs.modules.UserRole;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.telriza.yjzs.activity.TestLogin.login;
import static com.telriza.yjzs.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** 一日两报: task list, reports of a task with the area filter, filling in a report, 确认无新增. */
@RunWith(RobolectricTestRunner.class)
public class YrlbTest {

    @Before
    public void role() {
        // yrlb_role is static, so it is set to 0 before every test to keep one test's role from
        // carrying into the next.
        UserRole.yrlb_role = 0;
    }

    static String row(RecyclerView rv, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // wait for the holder before calling row.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static Dialog latestDialog() throws Exception {
        // Both a non-null dialog and isShowing are required, so an earlier dismissed dialog is not
        // returned.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Chooses row index of the SelectItemDialog that is showing and confirms. */
    static void select(int index) throws Exception {
        Dialog d = latestDialog();
        RecyclerView rv = d.findViewById(R.id.recyclerView);
        // The row must be bound before the click. The confirm button applies the choice, which the
        // caller then reads from the form row.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(index) != null);
        rv.findViewHolderForAdapterPosition(index).itemView.performClick();
        d.findViewById(R.id.btn_confirm).performClick();
    }

    static int position(int taskId) {
        // Only tasks loaded so far are searched. A result of -1 means not loaded yet, and
        // confirmNoChange answers it by paging further.
        for (int i = 0; i < YRLBTaskActivity.YhdList.size(); i++) {
            if (YRLBTaskActivity.YhdList.get(i).getID() == taskId) return i;
        }
        return -1;
    }

    static String detail(int id) {
        // Reads one report of CH0000368 by id, bypassing the UI; toBlocking().first() waits for
        // the single response.
        return RetrofitUtil.getApiService().getGatherDetil(UserInfoKeeper.getCurrentUser().getToken(), "CH0000368", id, "0")
                .toBlocking().first();
    }

    @Test
    public void taskListPagesAndIssuesTask() throws Exception {
        login("13800000002");
        YRLBTaskActivity a = Robolectric.buildActivity(YRLBTaskActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_data);
        waitUntil(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals("5月1日一日两报", row(rv, 0, R.id.tv_list_name));
        assertEquals("发布时间：2024-05-01", row(rv, 0, R.id.tv_list_content));

        // 张三 gets 下发任务; an empty name keeps the dialog open
        a.findViewById(R.id.titlebar_tv_right).performClick();
        Dialog d = latestDialog();
        ((TextView) d.findViewById(R.id.tv_startDate)).setText("2024-06-01");
        d.findViewById(R.id.btn_ok).performClick();
        // With et_key still empty, OK keeps the dialog open and shows the name toast, even though
        // tv_startDate is set.
        assertTrue(d.isShowing());
        assertEquals("请输入任务名称", ShadowToast.getTextOfLatestToast());
        // Nineteen tasks go straight through sumbitGather, and 任务20 goes through the dialog.
        for (int i = 1; i < 20; i++) {
            HashMap<String, String> task = new HashMap<>();
            task.put("token", UserInfoKeeper.getCurrentUser().getToken());
            task.put("resourceid", "CH0000335");
            task.put("NAME", "任务" + i);
            RetrofitUtil.getApiService().sumbitGather(task, new ArrayList<>()).toBlocking().first();
        }
        ((EditText) d.findViewById(R.id.et_key)).setText("任务20");
        d.findViewById(R.id.btn_ok).performClick();
        // 任务20 shows up at row 0, so the newest task is listed first.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(0) != null && "任务20".equals(row(rv, 0, R.id.tv_list_name)));
        // 21 tasks: the first page holds 20, load more appends the 21st
        assertEquals(20, rv.getAdapter().getItemCount());
        // Scrolling to row 19 until the list cannot scroll further puts it at the bottom, where
        // pullUp asks for the next page. A count above 20 proves the page was appended.
        rv.scrollToPosition(19);
        waitUntil(() -> !rv.canScrollVertically(1));
        PaperScreens.pullUp(a.findViewById(R.id.pullToRefreshLayout));
        waitUntil(() -> rv.getAdapter().getItemCount() > 20);
    }

    @Test
    public void reportsOfTaskFilterByArea() throws Exception {
        // 张三 (city level): the seed gives him the nine-digit area code the app compares the picked area with
        login("13800000002");
        // taskID goes as an int, and the reports read below belong to task 21.
        Intent i = new Intent().putExtra("taskID", 21);
        YRLBMainActivity a = Robolectric.buildActivity(YRLBMainActivity.class, i).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_data);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 2 && rv.findViewHolderForAdapterPosition(1) != null);
        // The full count is kept to compare against once the filter is cleared.
        int all = rv.getAdapter().getItemCount();
        assertEquals("衢州市柯城区", row(rv, 1, R.id.tv_list_name));
        assertEquals("最高响应级别：4", row(rv, 1, R.id.tv_list_content));

        // a county (衢江区) filters the loaded rows down to its report
        a.findViewById(R.id.titlebar_tv_right).performClick();
        Dialog d = latestDialog();
        // tv_county opens the district picker over the search dialog, and btn_ok applies the pick.
        d.findViewById(R.id.tv_county).performClick();
        pickDistrict("衢江区");
        d.findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> rv.getAdapter().getItemCount() == 1 && rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals("衢州市衢江区", row(rv, 0, R.id.tv_list_name));

        // the user's own area (全部 of his city) reloads the whole list from the server
        a.findViewById(R.id.titlebar_tv_right).performClick();
        Dialog own = latestDialog();
        own.findViewById(R.id.tv_county).performClick();
        pickDistrict("全部");
        own.findViewById(R.id.btn_ok).performClick();
        // Picking 全部 reloads from the server, so the remembered full count comes back.
        waitUntil(() -> rv.getAdapter().getItemCount() == all && rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals("衢州市衢江区", row(rv, 0, R.id.tv_list_name));

        // a row opens the report; the user's own rows open for editing
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_parent).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(21, next.getIntExtra("taskID", 0));
        // The report opens in NewDetailActivity with useType look, carrying task id 21 along.
        assertEquals("look", next.getStringExtra("useType"));

        // nothing more to load: pulling up at the end leaves the list in place
        PaperScreens.pullUp(a.findViewById(R.id.pullToRefreshLayout));
        // A translationY of 0 means the pull did not leave the list pushed off its place.
        assertEquals(0f, rv.getTranslationY(), 0f);

        // a new task nobody has reported on yet: a county shows none of task 21's reports
        HashMap<String, String> task = new HashMap<>();
        task.put("token", UserInfoKeeper.getCurrentUser().getToken());
        task.put("resourceid", "CH0000335");
        task.put("NAME", "新任务");
        String issued = RetrofitUtil.getApiService().sumbitGather(task, new ArrayList<>()).toBlocking().first();
        // The new task's id is read from result.ID in the issue response.
        Intent fresh = new Intent().putExtra("taskID", JSON.parseObject(issued).getJSONObject("result").getIntValue("ID"));
        YRLBMainActivity b = Robolectric.buildActivity(YRLBMainActivity.class, fresh).setup().get();
        RecyclerView none = b.findViewById(R.id.rv_data);
        // With no reports, rv_data is hidden rather than shown empty.
        waitUntil(() -> none.getVisibility() == View.GONE);
        b.findViewById(R.id.titlebar_tv_right).performClick();
        Dialog search = latestDialog();
        search.findViewById(R.id.tv_county).performClick();
        pickDistrict("衢江区");
        search.findViewById(R.id.btn_ok).performClick();
        // The filter swaps the adapter's data for a list other than the static YrlbList. Waiting
        // for that reference change shows the filter ran, even though both lists are empty.
        waitUntil(() -> ((YRLBMainListAdapter) none.getAdapter()).data != YRLBMainActivity.YrlbList);
        assertEquals(0, none.getAdapter().getItemCount());
    }

    /** Chooses the district named in the SingleSelectedDialog that is showing. */
    static void pickDistrict(String name) throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_districts) != null);
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lv_districts);
        // Items are matched with equals against the adapter's items, so those must be the district
        // name Strings. An unmatched name fails the test with AssertionError.
        for (int p = 0; p < lv.getAdapter().getCount(); p++) {
            if (name.equals(lv.getAdapter().getItem(p))) {
                // performItemClick with a freshly built row view fires the list's item listener
                // the way a tap would.
                lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    @Test
    public void newReportIsPrefilledFromLatestAndSubmitted() throws Exception {
        login("13800000001");
        Intent i = new Intent().putExtra("resId", "368").putExtra("resourceId", "CH0000368")
                .putExtra("useType", "add").putExtra("taskID", 21);
        NewDetailActivity a = Robolectric.buildActivity(NewDetailActivity.class, i).setup().get();
        LinearLayout form = a.findViewById(R.id.lay_container);
        waitUntil(() -> form.getChildCount() == 4);
        EditText xcrs = form.findViewWithTag("xcrs");
        // xcrs already shows 6 before anything is typed, taken from this user's latest report.
        assertEquals("6", xcrs.getText().toString());

        // a required number emptied: no request, no crash
        xcrs.setText("");
        a.findViewById(R.id.btn_submit).performClick();
        // The emptied required field is reported by toast.
        assertEquals("请输入出动巡查人数", ShadowToast.getTextOfLatestToast());

        xcrs.setText("8");
        form.getChildAt(0).performClick();
        select(0);
        // Choosing index 0 in row 0's select dialog shows 1 in its tv_content; that value is
        // stored as zgxyjb.
        assertEquals("1", ((TextView) form.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        a.findViewById(R.id.btn_submit).performClick();
        latestDialog().findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> a.isFinishing());
        String stored = detail(22);
        // Report 22 must hold xcrs 8 and zgxyjb 1 as JSON numbers, not quoted strings.
        assertTrue(stored, stored.contains("\"xcrs\":8") && stored.contains("\"zgxyjb\":1"));

        // kc01 (a town of 柯城区) gets his own report of the task
        login("13800000003");
        LinearLayout own = Robolectric.buildActivity(NewDetailActivity.class, i).setup().get().findViewById(R.id.lay_container);
        waitUntil(() -> own.getChildCount() == 4);
        // The same intent under a different user prefills 3, from kc01's own report, not the 8
        // just stored.
        assertEquals("3", ((EditText) own.findViewWithTag("xcrs")).getText().toString());
    }

    @Test
    public void lookShowsReportReadOnly() throws Exception {
        login("13800000002");
        Intent i = new Intent().putExtra("resId", "368").putExtra("resourceId", "CH0000368")
                .putExtra("useType", "look").putExtra("Id", 23).putExtra("taskID", 21);
        NewDetailActivity a = Robolectric.buildActivity(NewDetailActivity.class, i).setup().get();
        LinearLayout form = a.findViewById(R.id.lay_container);
        waitUntil(() -> form.getChildCount() == 4);
        EditText xcrs = form.findViewWithTag("xcrs");
        assertEquals("3", xcrs.getText().toString());
        // In look mode the field is disabled and submit is hidden.
        assertTrue(!xcrs.isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void confirmNoChangeResubmitsLatest() throws Exception {
        login("13800000001");
        String before = detail(22);
        confirmNoChange(21);
        String after = detail(22);
        // Confirming no change makes report 22's detail differ from before, while it keeps xcrs 6
        // and taskID 21.
        assertNotEquals(before, after);
        assertTrue(after, after.contains("\"xcrs\":6") && after.contains("\"taskID\":21"));

        // kc01's latest report lacks 发现隐患数: it goes as the form's default, not as "null"
        login("13800000003");
        confirmNoChange(21);
        String own = detail(23);
        assertTrue(own, own.contains("\"fxyh\":0") && own.contains("\"xcrs\":3"));
    }

    static void confirmNoChange(int task) throws Exception {
        // Resetting toasts keeps an earlier 修改成功 from satisfying the final wait.
        ShadowToast.reset();
        YRLBTaskActivity a = Robolectric.buildActivity(YRLBTaskActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_data);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        int pos;
        // The task list is paged until the task is loaded: each round scrolls to the last row,
        // waits for the bottom, pulls up, and waits for more rows. The loop ends only once
        // position finds the task.
        while ((pos = position(task)) < 0) {
            int n = rv.getAdapter().getItemCount();
            rv.scrollToPosition(n - 1);
            waitUntil(() -> !rv.canScrollVertically(1));
            PaperScreens.pullUp(a.findViewById(R.id.pullToRefreshLayout));
            waitUntil(() -> rv.getAdapter().getItemCount() > n);
        }
        rv.scrollToPosition(pos);
        // pos is copied into a final local so the lambda can use it.
        final int p = pos;
        waitUntil(() -> rv.findViewHolderForAdapterPosition(p) != null);
        // btn_safe on the task row starts the no-change resubmission, which the dialog's btn_ok
        // confirms.
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.btn_safe).performClick();
        latestDialog().findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Success shows as the 修改成功 toast, and the latest dialog must then be closed.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
