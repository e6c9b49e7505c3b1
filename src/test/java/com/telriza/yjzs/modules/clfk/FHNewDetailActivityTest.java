/*
 * Drives the return-home step of an evacuation feedback record from start to end. A record is
 * first stored on the server, and its detail screen opens the return-home form. Two counts are
 * typed into that form and submitted, and then the server's list is read back. The form must write
 * into the existing record, keeping its ID and its earlier evacuation count.
 */
package com.telriza.yjzs.modules.clfk;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The return-home counts of a feedback record, entered from its detail and sent as an edit of that record. */
@RunWith(RobolectricTestRunner.class)
public class FHNewDetailActivityTest {

    @Test
    public void returnCountsUpdateTheRecord() throws Exception {
        Session.login("13800000001");
        // Session.submit answers with the server's result JSON; its ID is what the detail screen
        // and the later edit must carry.
        String id = JSON.parseObject(Session.submit("CH0000355", "NAME", "樟潭街道塘坞崩塌风险防范区", "clrs", "16",
                "GEO", "POINT(118.932 28.962)", "AREACODE", "330803001", "SZZ", "樟潭街道", "status", "2")).getString("ID");
        // the record's detail, opened with the extras the feedback list passes; its title-bar 返回填报 opens the form
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NetDetailActivity.class)
                .putExtra("resId", "355").putExtra("resourceId", "CH0000355").putExtra("Id", Integer.parseInt(id)).putExtra("isEdit", 0);
        NetDetailActivity d = Robolectric.buildActivity(NetDetailActivity.class, i).setup().get();
        // The detail loads its fields asynchronously, so the click below waits until the clrs row
        // exists.
        TestUtil.waitUntil("detail", () -> ((LinearLayout) d.findViewById(R.id.lay_container)).findViewWithTag("clrs") != null);
        d.findViewById(R.id.titlebar_tv_right).performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        FHNewDetailActivity a = Robolectric.buildActivity(FHNewDetailActivity.class, next).setup().get();
        LinearLayout form = a.findViewById(R.id.lay_container);
        // Seven rows means the form has finished building from the record.
        TestUtil.waitUntil("form", () -> form.getChildCount() == 7);
        // Only submission is offered on this form; no draft can be kept.
        assertEquals(View.GONE, a.findViewById(R.id.btn_save).getVisibility());
        EditText sffh = form.findViewWithTag("sffh");
        // sffh arrives preset to 1 and cannot take focus, so the user cannot change it.
        assertEquals("1", sffh.getText().toString());
        assertFalse(sffh.isFocusable());
        ((EditText) form.findViewWithTag("yfhrs")).setText("12");
        ((EditText) form.findViewWithTag("swfhrs")).setText("4");
        a.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestUtil.waitUntil("submitted", a::isFinishing);
        String stored = Session.records("CH0000355", "塘坞");
        // Each contains check runs over the whole list text. Together they expect the record with
        // the same ID to carry the new yfhrs and swfhrs next to the untouched clrs of 16.
        assertTrue(stored, stored.contains("\"ID\":" + id + ",") && stored.contains("\"yfhrs\":\"12\"") && stored.contains("\"swfhrs\":\"4\"")
                && stored.contains("\"sffh\":\"1\"") && stored.contains("\"clrs\":\"16\""));
    }
}
