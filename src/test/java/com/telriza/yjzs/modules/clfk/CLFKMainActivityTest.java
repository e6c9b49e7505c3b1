/*
 * Tests CLFKMainActivity, the user's risk-area list. It checks row contents, keyword search, the
 * empty view and pull-to-refresh, and the extras that 反馈 passes to NewDetailActivity. A second
 * test shows that a leader's eye opens CLFKListActivity with the resource ids. Roles are static
 * UserRole fields set at the start of each test.
 */
package com.telriza.yjzs.modules.clfk;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.modules.UserRole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My risk areas for evacuation feedback, search, and the leader's way to the feedback list. */
@RunWith(RobolectricTestRunner.class)
public class CLFKMainActivityTest {

    @Test
    public void listsSearchesAndOpensFeedback() throws Exception {
        Session.login("13800000001");
        // The chained assignment sets both roles to none, overriding whatever an earlier test
        // left.
        UserRole.clfk_role = UserRole.clfk_ll_role = UserRole.clfk_no; // neither reporter nor leader: no eye
        CLFKMainActivity a = Robolectric.buildActivity(CLFKMainActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_data);
        // The user's area holds two risk areas, which load asynchronously.
        TestUtil.waitUntil("risk areas", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, a.findViewById(R.id.iv_eye).getVisibility());
        View row = Session.row(rv, 1);
        // The row name carries the "(市库)" suffix after the area name.
        assertEquals("樟潭街道塘坞崩塌风险防范区(市库)", ((TextView) row.findViewById(R.id.tv_list_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_list_content)).getText().toString().contains("所在乡镇街道：樟潭街道"));

        // search by name within the user's area
        a.findViewById(R.id.titlebar_tv_right).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.et_key)).setText("后坞");
        search.findViewById(R.id.btn_ok).performClick();
        // Only one area name contains "后坞".
        TestUtil.waitUntil("search result", () -> rv.getAdapter().getItemCount() == 1);
        // a search that finds nothing shows the empty view; a pull-down refresh lists the user's areas again
        a.findViewById(R.id.titlebar_tv_right).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_key)).setText("无此区");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // With no matches the list is hidden in favour of the empty view.
        TestUtil.waitUntil("empty", () -> rv.getVisibility() != View.VISIBLE);
        ((PullToRefreshLayout) a.findViewById(R.id.pullToRefreshLayout)).autoRefresh();
        // A refresh drops the search and restores both areas and the list's visibility.
        TestUtil.waitUntil("refreshed", () -> rv.getAdapter().getItemCount() == 2 && rv.getVisibility() == View.VISIBLE);

        Session.row(rv, 0).findViewById(R.id.btn_new).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extras carry area 1's name, id, affected people count and the resource id.
        assertEquals("高家镇后坞村滑坡风险防范区", next.getStringExtra("fxqName"));
        assertEquals("1", next.getStringExtra("fxqid"));
        assertEquals("40", next.getStringExtra("affected_people"));
        assertEquals("CH0000355", next.getStringExtra("resourceId"));
    }

    @Test
    public void leaderEyeOpensFeedbackList() throws Exception {
        Session.login("13800000001");
        // With the leader role the eye opens the feedback list.
        UserRole.clfk_ll_role = UserRole.clfk_ll;
        CLFKMainActivity a = Robolectric.buildActivity(CLFKMainActivity.class).setup().get();
        a.findViewById(R.id.iv_eye).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CLFKListActivity.class.getName(), next.getComponent().getClassName());
        // These are the same ids that openList in CLFKListActivityTest supplies.
        assertEquals("355", next.getStringExtra("RSCID"));
        assertEquals("CH0000355", next.getStringExtra("RESOUCREID"));
    }
}
