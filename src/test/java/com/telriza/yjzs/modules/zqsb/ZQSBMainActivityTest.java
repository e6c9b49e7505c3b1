/*
 * Covers the risk-area home screen of quick reports. After login it loads the user's risk areas,
 * checks a row's text, follows each button to the screen it starts, and runs two name searches
 * through the query dialog. A second test swaps in a bad token and expects the session-expired
 * toast, with no adapter ever set. List rows exist only after Zqsb.layout, so each text check
 * comes after a wait for the adapter count and then a layout pass.
 */
package com.telriza.yjzs.modules.zqsb;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telriza.kit.entity.FXFFQEntity;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My risk areas (level, warning time, town) from the stub server, name search, and the screens the buttons open.
 */
@RunWith(RobolectricTestRunner.class)
public class ZQSBMainActivityTest {

    @Test
    public void listsMyRiskAreasSearchesByNameAndOpensReportScreens() throws Exception {
        Zqsb.login();
        ZQSBMainActivity activity = Robolectric.buildActivity(ZQSBMainActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_data);
        // The list is filled from a network answer, so the test waits for the two risk areas of
        // this user before laying out.
        TestUtil.waitUntil("risk areas", () -> Zqsb.rows(rv) == 2);
        Zqsb.layout(rv);
        TextView content = rv.getChildAt(0).findViewById(R.id.tv_list_content);
        // The warning time varies, so only the text before it and the trailing town line are
        // checked.
        assertTrue(content.getText().toString(), content.getText().toString().startsWith("风险等级：橙色\n预警时间：20"));
        assertTrue(content.getText().toString().endsWith("所在乡镇街道：高家镇"));

        // a row's button: a report linked to that risk area
        rv.getChildAt(1).findViewById(R.id.btn_new).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CH0000243", next.getStringExtra("resourceId"));
        assertEquals("樟潭街道塘坞崩塌风险防范区", ((FXFFQEntity) next.getSerializableExtra("FFQENTITY")).getNAME());

        // The activity-level btn_new starts a report with resId 243 and no risk area attached.
        activity.findViewById(R.id.btn_new).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals("243", next.getStringExtra("resId"));
        assertNull(next.getSerializableExtra("FFQENTITY"));
        activity.findViewById(R.id.btn_my).performClick();
        assertEquals(ZQSBBrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(ZQSBSaveListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 查询: area kept, name key; a search that finds nothing shows the empty view, the next one its row
        for (String key : new String[]{"无此区", "塘坞"}) {
            // Each search reopens the query dialog, types a key, confirms, and waits for the
            // dialog to close before the next key. The first key matches nothing, so the second
            // one must bring the list back from its empty state.
            activity.findViewById(R.id.titlebar_tv_right).performClick();
            ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.et_key).setText(key);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            TestUtil.waitUntil("search " + key, () -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // After the last search the list must be visible with exactly one row, whose shown name
        // adds a bracketed suffix to the risk area's name.
        TestUtil.waitUntil("search", () -> Zqsb.rows(rv) == 1 && rv.getVisibility() == View.VISIBLE);
        Zqsb.layout(rv);
        assertEquals("樟潭街道塘坞崩塌风险防范区(市库)", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_list_name)).getText().toString());
    }

    @Test
    public void anExpiredSessionIsToldAndListsNothing() throws Exception {
        Zqsb.login();
        // Replacing the token on the stored user makes the next request fail. The toast is awaited
        // because the answer is asynchronous, and the adapter stays null since no list was built.
        UserInfoKeeper.getCurrentUser().setToken("expired");
        ZQSBMainActivity activity = Robolectric.buildActivity(ZQSBMainActivity.class).setup().get();
        TestUtil.waitUntil("answer", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((RecyclerView) activity.findViewById(R.id.rv_data)).getAdapter());
    }
}
