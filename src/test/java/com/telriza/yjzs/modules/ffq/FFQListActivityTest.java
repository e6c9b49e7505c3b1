/*
 * Checks the risk-point list that FFQListActivity loads for a logged-in user. It reads each row's
 * name, level and location text and the colour of the level text. It taps a row to open
 * FxqDetailActivity with that row's geometry, and checks the refusal when the geometry is empty.
 * It also runs the keyword search dialog, which narrows the list to one row. Rows are read through
 * the adapter's view holders, so the list is measured and laid out again whenever its items
 * change.
 */
package com.telriza.yjzs.modules.ffq;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.activity.TestLogin;
import com.telriza.yjzs.modules.qxfxyb.FxqDetailActivity;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Risk points of the user's county (衢江区, a level-2 warning this hour) from the stub server, as
 * the real-time warning screen opens the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FFQListActivityTest {

    /**
     * Reads the text of view id inside the holder for the given row. The holder is null, and this
     * throws, unless laidOut has bound that row.
     */
    private static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Gives the RecyclerView a fixed 480 by 1600 pixel size and lays it out. Without a size it
     * binds no rows, and findViewHolderForAdapterPosition returns nothing. Laying out again after
     * the data changes rebinds the rows to the new items.
     */
    private static RecyclerView laidOut(FFQListActivity activity) {
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv_data);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    @Test
    public void listsSearchesAndOpensTheZone() throws Exception {
        TestLogin.login("13800000001");
        FFQListActivity activity = Robolectric.buildActivity(FFQListActivity.class, new Intent()).setup().get();
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv_data);
        TestUtil.waitUntil("risk points", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // The layout must follow the arrival of the two items; a layout done earlier would hold no
        // rows.
        laidOut(activity);
        assertEquals("樟潭街道塘坞崩塌风险防范区(市库)", text(rv, 1, R.id.tv_list_name));
        // row 0: yjbj's test alarms area 2, which turns it red for a day on the server
        assertEquals("风险等级：橙色", text(rv, 0, R.id.tv_list_level));
        // The content text of an orange-level row is drawn in #FF8C00, matching the level text of
        // the same row.
        assertEquals(Color.parseColor("#FF8C00"), ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_list_content)).getCurrentTextColor());
        assertEquals("衢州市衢江区樟潭街道", text(rv, 1, R.id.tv_list_content));

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FxqDetailActivity.class.getName(), next.getComponent().getClassName());
        // The geo extra is taken from the static FFQListActivity.YhdList entry behind row 0.
        assertEquals(FFQListActivity.YhdList.get(0).getGEO(), next.getStringExtra("geo"));

        // a point without coordinates opens nothing
        FFQListActivity.YhdList.get(0).setGEO("");
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("该风险点暂无坐标", ShadowToast.getTextOfLatestToast());
        // An empty geometry starts no activity; only the toast is shown.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // search: the user's own county and a keyword
        activity.findViewById(R.id.tv_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_key)).setText("塘坞");
        dialog.findViewById(R.id.btn_ok).performClick();
        TestUtil.waitUntil("search result", () -> rv.getAdapter().getItemCount() == 1);
        // The search replaced the adapter's items, so the list is laid out again before row 0 is
        // read.
        laidOut(activity);
        assertEquals("樟潭街道塘坞崩塌风险防范区(市库)", text(rv, 0, R.id.tv_list_name));
    }
}
