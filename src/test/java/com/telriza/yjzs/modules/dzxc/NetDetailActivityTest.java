/*
 * Checks the read-only view of a record already on the server and the two pages it links to. The
 * record is created with the base class's submitRecord. It is then opened the way the patrol list
 * does with isEdit 0, and the test checks that fields are filled but not editable. It also checks
 * which extras the track and map buttons pass. A second test builds the web track page directly
 * and checks the exact URL it loads from its extras and the user's token.
 */
package com.telriza.yjzs.modules.dzxc;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.telriza.yjzs.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.telriza.yjzs.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NetDetailActivityTest extends DZXCTestBase {

    @Test
    public void showsSubmittedRecordReadOnlyWithItsPhotoAndOpensTrackAndMap() throws Exception {
        // The returned value is the server-assigned ID, which the detail screen uses to fetch the
        // record.
        int id = submitRecord("1", "坡面稳定");
        // as the patrol list opens a record
        Intent intent = new Intent(app, NetDetailActivity.class).putExtra("Id", id).putExtra("isEdit", 0)
                .putExtra("resId", "224").putExtra("resourceId", "CH0000224").putExtra("phone", "13800000001");
        final NetDetailActivity detail = Robolectric.buildActivity(NetDetailActivity.class, intent).setup().get();
        waitUntil("form", () -> detail.findViewById(R.id.rv_images) != null);
        // Form fields are generated from configuration and found by the config ID set as their
        // tag.
        EditText person = (EditText) field(detail, "XC_Person");
        assertEquals("李巡查", person.getText().toString());
        assertFalse(person.isFocusable());
        assertEquals("坡面稳定", ((EditText) detail.findViewById(R.id.et_desc)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_submit).getVisibility());
        // Read-only mode shows the one uploaded photo with no "+" cell, and the submit button is
        // hidden.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rv_images)).getAdapter().getItemCount());

        detail.findViewById(R.id.titlebar_tv_right).performClick();
        Intent track = shadowOf(detail).getNextStartedActivity();
        assertEquals(DZXCWebMapActivity.class.getName(), track.getComponent().getClassName());
        // The WKT "POINT(119.031 28.871)" stored on the record reaches the track page reformatted
        // to six decimals, while xc_geo below is passed on as the bare pair.
        assertEquals("119.031000 28.871000", track.getStringExtra("yhd_geo"));
        assertEquals("119.041 28.871", track.getStringExtra("xc_geo"));
        assertEquals("2024-05-01 10:00:00", track.getStringExtra("XC_EndDate"));
        assertEquals("13800000001", track.getStringExtra("phone"));

        detail.findViewById(R.id.tv_point).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(DZXCMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("119.041 28.871", map.getStringExtra("currentGeo"));
    }

    @Test
    public void trackPageGetsPointsTimeTokenAndPhone() {
        Intent intent = new Intent(app, DZXCWebMapActivity.class).putExtra("yhd_geo", "119.031 28.871").putExtra("xc_geo", "119.041 28.871")
                .putExtra("XC_EndDate", "2024-05-01 10:00:00").putExtra("phone", "13800000001");
        DZXCWebMapActivity page = Robolectric.buildActivity(DZXCWebMapActivity.class, intent).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.wv_yhd)).getLastLoadedUrl();
        // Every extra is appended to the query string as given, spaces included, with the current
        // user's token placed between the time and the phone.
        assertEquals(System.getProperty("yjzs.server") + "html/modules/dzxc/web_map.html?yhd_geo=119.031 28.871&xc_geo=119.041 28.871"
                + "&xc_time=2024-05-01 10:00:00&token=" + com.telriza.yjzs.tools.UserInfoKeeper.getCurrentUser().getToken() + "&phone=13800000001", url);
        page.findViewById(R.id.titlebar_iv_left).performClick();
        assertTrue(page.isFinishing());
    }
}
