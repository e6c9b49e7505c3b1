/*
 * Posts a quick report through ZQSBListActivityTest.post, opens NetDetailActivity on its id with
 * isEdit 0, and checks that the form is filled from the server and cannot be edited: fields are
 * not focusable, the submit button is gone and the one photo opens ImageBrowserUriActivity. A
 * point picked through Session.mapPick then replaces the county and town shown with those of the
 * new point.
 */
package com.telriza.yjzs.modules.zqsb;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriza.kit.activity.ImageBrowserUriActivity;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.modules.clfk.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A submitted quick report read back from the stub server (values, its photo, its point), read-only.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDetailActivityTest {

    @Test
    public void showsASubmittedReportWithItsPhotoAndPoint() throws Exception {
        Zqsb.login();
        int id = ZQSBListActivityTest.post("2024-06-01", "330802101", "2");
        Intent intent = new Intent().putExtra("Id", id).putExtra("isEdit", 0).putExtra("resId", "243").putExtra("resourceId", "CH0000243");
        NetDetailActivity activity = Robolectric.buildActivity(NetDetailActivity.class, intent).setup().get();
        LinearLayout form = activity.findViewById(R.id.lay_container);
        // 27 rows is the count once every row of the form exists; waiting on it keeps the asserts
        // from running before the report has been loaded and the rows built.
        TestUtil.waitUntil("report", () -> form.getChildCount() == 27);

        EditText name = form.findViewWithTag("NAME");
        assertEquals("速报2024-06-01", name.getText().toString());
        // With isEdit 0 the field shows its value but cannot take focus, so it cannot be typed
        // into.
        assertFalse(name.isFocusable());
        assertEquals("是", ((EditText) form.findViewWithTag("sfcgbr")).getText().toString());
        assertEquals("石梁镇", ((TextView) activity.findViewById(R.id.tv_szz)).getText().toString());
        // The point text is longitude first, then latitude.
        assertEquals("118.823 29.031", ((TextView) activity.findViewById(R.id.tv_point)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_submit).getVisibility());
        // Row 26 holds the photo grid and row 24 the point row used below.
        RecyclerView photos = form.getChildAt(26).findViewById(R.id.rv_images);
        Zqsb.layout(photos);
        assertEquals(1, photos.getAdapter().getItemCount());
        photos.getChildAt(0).findViewById(R.id.iv_image).performClick();
        assertEquals(ImageBrowserUriActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the point map returns the picked point's district with its codes
        Session.mapPick(activity, form.getChildAt(24).findViewById(R.id.tv_point), 119.031, 28.871);
        // 119.031, 28.871 lies in a different town than the posted report, so both the county and
        // the town text change.
        assertEquals("衢江区", ((TextView) activity.findViewById(R.id.tv_szqx)).getText().toString());
        assertEquals("高家镇", ((TextView) activity.findViewById(R.id.tv_szz)).getText().toString());
    }
}
