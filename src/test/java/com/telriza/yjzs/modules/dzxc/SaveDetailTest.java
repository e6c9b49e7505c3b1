/*
 * Drives the patrol-point list from DZXCMainActivity through saving a point as unchanged. The save
 * is refused until a head count is typed, and refused again while no position is known. Only once
 * Constant.currentLocation holds a location does a record reach the server. The row(...) and
 * records(...) helpers come from DZXCTestBase, and the record count taken before the attempts lets
 * the test prove that only the last attempt adds a record.
 */
package com.telriza.yjzs.modules.dzxc;

import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telriza.kit.constants.Constant;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.yjzs.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.telriza.yjzs.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SaveDetailTest extends DZXCTestBase {

    @Test
    public void pointUnchangedSubmitsWithHeadCountOnceThePositionIsKnown() throws Exception {
        DZXCMainActivity main = Robolectric.buildActivity(DZXCMainActivity.class).setup().get();
        final RecyclerView rv = main.findViewById(R.id.rv_data);
        // Both rows must be bound before row(rv, 1) can return the second point.
        waitUntil("points", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        View point2 = row(rv, 1);
        point2.findViewById(R.id.btn_safe).performClick();
        assertEquals("请先填写巡查人数", ShadowToast.getTextOfLatestToast());
        // Counting point 2's records first keeps the test independent of records left by other
        // tests. The refused attempt must leave this count unchanged, and the accepted one must
        // add exactly one, found at index before.
        int before = records("2").size();

        ((EditText) point2.findViewById(R.id.et_xcrs)).setText("2");
        point2.findViewById(R.id.btn_safe).performClick();
        // The save asks for confirmation, and nothing is sent until
        // NewDetailActivityTest.confirm() accepts it.
        NewDetailActivityTest.confirm();
        waitUntil("no position", () -> "未获取巡查位置,请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, records("2").size());

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(28.96);
        fix.setLongitude(118.93);
        // Setting the shared Constant.currentLocation gives the save a position. The record stores
        // it as WKT with longitude first, so latitude 28.96 and longitude 118.93 become
        // POINT(118.93 28.96), as asserted below.
        Constant.currentLocation = fix;
        point2.findViewById(R.id.btn_safe).performClick();
        NewDetailActivityTest.confirm();
        waitUntil("submitted", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray recs = records("2");
        assertEquals(before + 1, recs.size());
        JSONObject rec = recs.getJSONObject(before);
        assertEquals("2", rec.getString("xcrs"));
        assertEquals("多云", rec.getString("XC_Weather"));
        assertEquals("330803001", rec.getString("AREACODE"));
        assertEquals("POINT(118.93 28.96)", rec.getString("xcGEO"));
        assertEquals("1", rec.getString("tag"));
        // A successful save posts a sticky EventMessage with code 1, which other screens can pick
        // up later.
        assertEquals(1, EventBus.getDefault().getStickyEvent(EventMessage.class).getCode());
        assertFalse(main.isFinishing()); // the list stays open for the next risk point
    }
}
