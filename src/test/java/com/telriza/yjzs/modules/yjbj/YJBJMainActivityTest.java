/*
 * One Robolectric test checks YJBJMainActivity, first for a user with two risk areas and then for
 * a user with none. The first pass reads the first row's name and level text, then checks the
 * three intents the screen starts. The row's alarm button goes to NewDetailActivity with the row's
 * yhdId, level and resourceId. The top 新增 button goes to FXQNewDetailActivity carrying the first
 * area's entity. The title bar's right text goes to YJBJListActivity. After the second login, both
 * the list and 新增 are hidden.
 */
package com.telriza.yjzs.modules.yjbj;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telriza.kit.entity.FXFFQEntity;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.modules.clfk.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The risk areas whose grass-roots contact is the user, and the ways on to an alarm, a new area and the alarm list. */
@RunWith(RobolectricTestRunner.class)
public class YJBJMainActivityTest {

    @Test
    public void listsMyRiskAreasAndOpensAlarmNewAreaAndList() throws Exception {
        Session.login("13800000001");
        YJBJMainActivity a = Robolectric.buildActivity(YJBJMainActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_data);
        // Exactly two areas belong to this user. Row 0 is an orange, level "2" area whose alarm
        // intent carries yhdId "1".
        TestUtil.waitUntil("risk areas", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_new).getVisibility());
        View row = Session.row(rv, 0);
        assertEquals("高家镇后坞村滑坡风险防范区", ((TextView) row.findViewById(R.id.tv_list_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_list_content)).getText().toString().startsWith("风险等级：橙色"));
        assertTrue(row.findViewById(R.id.btn_new).isEnabled());

        row.findViewById(R.id.btn_new).performClick();
        // getNextStartedActivity takes intents off Robolectric's queue one at a time, so each
        // click is checked right after it is made.
        Intent alarm = shadowOf(a).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals("1", alarm.getStringExtra("yhdId"));
        assertEquals("2", alarm.getStringExtra("level"));
        assertEquals("CH0000357", alarm.getStringExtra("resourceId"));

        a.findViewById(R.id.btn_new).performClick();
        Intent area = shadowOf(a).getNextStartedActivity();
        assertEquals(FXQNewDetailActivity.class.getName(), area.getComponent().getClassName());
        // The area intent carries the first area's FXFFQEntity as a Serializable extra.
        assertEquals("高家镇后坞村滑坡风险防范区", ((FXFFQEntity) area.getSerializableExtra("FFQENTITY")).getNAME());

        a.findViewById(R.id.titlebar_tv_right).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(YJBJListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("357", list.getStringExtra("RSCID"));

        // 张三 signs in on the same phone: no risk area of his, so no 新增 built from 李巡查's areas
        Session.login("13800000002");
        YJBJMainActivity z = Robolectric.buildActivity(YJBJMainActivity.class).setup().get();
        // With no areas, rv_data is hidden, so its visibility is polled instead of an item count.
        TestUtil.waitUntil("no risk areas", () -> z.findViewById(R.id.rv_data).getVisibility() == View.GONE);
        assertEquals(View.GONE, z.findViewById(R.id.btn_new).getVisibility());
    }
}
