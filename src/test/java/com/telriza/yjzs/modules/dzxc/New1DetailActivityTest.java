/*
 * Covers the variant new-record form that opens when no position is tracked. located() starts from
 * the main list with 4 patrollers and takes a photo. It then feeds a GPS fix and keeps pressing
 * submit until the area-code lookups have finished and the confirmation dialog appears. It returns
 * the form with that dialog still open. One test confirms at once; the other saves a draft and
 * submits it from the draft tab of the history list. assertStored checks the same server fields in
 * both cases.
 */
package com.telriza.yjzs.modules.dzxc;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telriza.yjzs.R;
import com.telriza.yjzs.dialog.MessageDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.telriza.yjzs.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class New1DetailActivityTest extends DZXCTestBase {

    /** 巡查 on point 1 (4 patrollers) with no tracked position: the variant form with a photo, once a fix has given it its area codes. */
    New1DetailActivity located() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DZXCMainActivity main = Robolectric.buildActivity(DZXCMainActivity.class).setup().get();
        final RecyclerView rv = main.findViewById(R.id.rv_data);
        waitUntil("points", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        ((EditText) row(rv, 0).findViewById(R.id.et_xcrs)).setText("4");
        // With no tracked position the click shows the location-permission toast and still starts
        // the variant form.
        row(rv, 0).findViewById(R.id.btn_new).performClick();
        assertEquals("请先开启定位权限", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(New1DetailActivity.class.getName(), next.getComponent().getClassName());

        final New1DetailActivity form = Robolectric.buildActivity(New1DetailActivity.class, next).setup().get();
        waitUntil("form", () -> form.findViewById(R.id.rv_images) != null);
        NewDetailActivityTest.takePhoto(form);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The fix is stored in xcGEO as longitude then latitude, giving the POINT(119.035 28.87)
        // that assertStored expects.
        fix.setLatitude(28.87);
        fix.setLongitude(119.035);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        // submit is refused (area code missing) until the lookups after the fix have finished
        waitUntil("area codes", () -> {
            // Each attempt either shows a refusal or, once the area codes are known, the
            // confirmation MessageDialog; the loop stops on the dialog, so callers get a form
            // whose confirmation is pending.
            form.findViewById(R.id.btn_submit).performClick();
            return ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        return form;
    }

    /** What the variant form's submit sends, as the server stores it for point 1. */
    static void assertStored() throws Exception {
        JSONArray recs = records("1");
        JSONObject rec = recs.getJSONObject(recs.size() - 1);
        assertEquals("POINT(119.035 28.87)", rec.getString("xcGEO"));
        assertEquals("330803102", rec.getString("AREACODE"));
        assertEquals("4", rec.getString("xcrs"));
        // securable is expected as 无 even though the form leaves it unset.
        assertEquals("无", rec.getString("securable"));
        // Nineteen characters is the length of a "yyyy-MM-dd HH:mm:ss" timestamp, so only the
        // format of the start time is checked, not its value.
        assertEquals(19, rec.getString("XC_StartDate").length());
    }

    @Test
    public void withoutTrackedPositionTheVariantFormLocatesItselfAndSubmits() throws Exception {
        final New1DetailActivity form = located();
        // The town and the full address are filled from the lookups that followed the fix.
        assertEquals("高家镇", ((TextView) form.findViewById(R.id.tv_szz)).getText().toString());
        assertEquals("衢州市衢江区高家镇", ((EditText) form.findViewById(R.id.et_dz)).getText().toString());
        // Clicks OK on the confirmation dialog that located() left open.
        NewDetailActivityTest.confirm();
        waitUntil("submitted", form::isFinishing);
        assertStored();
    }

    @Test
    public void theVariantFormsDraftIsSubmittedFromTheDraftTab() throws Exception {
        // Saving instead of confirming stores a draft that keeps the fix, area code and patroller
        // count.
        located().findViewById(R.id.btn_save).performClick();
        DZXCListActivity list = DZXCListActivityTest.openHistory();
        // Switches the history screen to the not-uploaded tab, whose list is loaded
        // asynchronously.
        list.findViewById(R.id.lv_not_uploaded).performClick();
        waitUntil("drafts", () -> list.findViewById(R.id.lv_list) != null && ((ListView) list.findViewById(R.id.lv_list)).getAdapter() != null);
        ((ListView) list.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        // The item click only records an intent, so the draft form is built from that recorded
        // intent.
        final LocalDetailActivity draft = Robolectric.buildActivity(LocalDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        waitUntil("form", () -> draft.findViewById(R.id.rv_images) != null);
        draft.findViewById(R.id.btn_submit).performClick();
        NewDetailActivityTest.confirm();
        waitUntil("submitted", draft::isFinishing);
        // The draft submit must send the same values as the direct submit in the first test.
        assertStored();
    }
}
