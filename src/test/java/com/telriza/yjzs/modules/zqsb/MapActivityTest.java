/*
 * Exercises the map activity in three modes chosen by the "type" extra: 1 picks a single point
 * starting from a given coordinate, 2 draws a line with undo, and 5 shows line segments passed in
 * under "disBean". Each test logs in, builds the activity, then waits until the map view has a
 * spatial reference, since taps before the base layer is up have no map to act on. Results come
 * back through setResult: a SimpleCoodinates under "location" for a point, a list of point lists
 * under "disBean" for a line.
 */
package com.telriza.yjzs.modules.zqsb;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.esri.core.geometry.Point;
import com.telriza.mapbuild.view.MapBuild;
import com.telriza.yjzs.R;
import com.telriza.yjzs.tools.SimpleCoodinates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pick a point on the map (starting at the form's point, my location by GPS without a SIM card),
 * draw a line with undo.
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void picksThePointUnderTheMapCentre() throws Exception {
        Zqsb.login();
        // Granted before setup, since the my-location steps below depend on it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent().putExtra("type", 1).putExtra("SimpleCoodinates", new SimpleCoodinates(29.031, 118.823));
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        MapBuild map = activity.findViewById(R.id.mb_map);
        // the base layer starts on a worker thread; once up it centres the map on its extent
        com.telriza.yjzs.TestUtil.waitUntil("map", () -> map.mapView.getSpatialReference() != null);
        assertEquals("地图绘制-点数据", ((TextView) activity.findViewById(R.id.titlebar_tv)).getText().toString());
        // Lets posted main-thread work run for a second so the map is centred on the given point
        // before the centre is read; 118.823 is the longitude passed in, read back as x.
        shadowOf(activity.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(118.823, map.getMapCenter().getX(), 1e-6);

        // the map is still on the given point
        activity.findViewById(R.id.iv_thumbtack).performClick();
        // The thumbtack refuses a point the map has not been moved from, so this toast appears and
        // nothing is picked.
        assertEquals("请移动地图", ShadowToast.getTextOfLatestToast());

        // my location: no SIM card, so GPS
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        activity.findViewById(R.id.iv_map_mylocation).performClick();
        assertEquals("正在定位中，请耐心等待...", ShadowToast.getTextOfLatestToast());
        // The fix answers the location request the button made; its value is not asserted
        // afterwards.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.96);
        fix.setLongitude(118.93);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // A centre with ten decimals, so the rounding of the returned point shows up below.
        map.moveTo(new Point(118.9312345678, 28.9612345678));
        activity.findViewById(R.id.iv_thumbtack).performClick();
        activity.findViewById(R.id.titlebar_tv_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SimpleCoodinates picked = (SimpleCoodinates) shadowOf(activity).getResultIntent().getSerializableExtra("location");
        // The result is rounded to eight decimals: 28.9612345678 becomes 28.96123457 and
        // 118.9312345678 becomes 118.93123457, which the 1e-9 tolerance tells apart from the raw
        // values.
        assertEquals(28.96123457, picked.getLat(), 1e-9);
        assertEquals(118.93123457, picked.getLon(), 1e-9);
        // Returning the point also finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawsALineWithUndo() throws Exception {
        Zqsb.login();
        // Without disBean the line is built only from thumbtack taps.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("type", 2)).setup().get();
        MapBuild map = activity.findViewById(R.id.mb_map);
        com.telriza.yjzs.TestUtil.waitUntil("map", () -> map.mapView.getSpatialReference() != null);
        TextView result = activity.findViewById(R.id.tv_result);
        map.moveTo(new Point(118.9, 28.9));
        activity.findViewById(R.id.iv_thumbtack).performClick();
        // One tapped point already counts as one segment in the text; undo removes that point and
        // clears the text.
        assertEquals("1段线数据", result.getText().toString());
        activity.findViewById(R.id.btn_undo).performClick();
        assertEquals("", result.getText().toString());

        // The map is still at (118.9, 28.9), so this re-adds the point that undo removed.
        activity.findViewById(R.id.iv_thumbtack).performClick();
        // one point is no line
        activity.findViewById(R.id.titlebar_tv_right).performClick();
        assertEquals("请在地图中绘制线数据", ShadowToast.getTextOfLatestToast());
        map.moveTo(new Point(119.0, 29.0));
        activity.findViewById(R.id.iv_thumbtack).performClick();
        activity.findViewById(R.id.titlebar_tv_right).performClick();
        // One segment holding the two tapped points, the second at x 119.0.
        ArrayList<ArrayList<Point>> line = (ArrayList<ArrayList<Point>>) shadowOf(activity).getResultIntent().getSerializableExtra("disBean");
        assertEquals(1, line.size());
        assertEquals(2, line.get(0).size());
        assertEquals(119.0, line.get(0).get(1).getX(), 1e-9);
    }

    @Test
    public void showsSavedLineSegments() throws Exception {
        Zqsb.login();
        ArrayList<ArrayList<Point>> saved = new ArrayList<>();
        saved.add(new ArrayList<>(java.util.Arrays.asList(new Point(118.9, 28.9), new Point(119.0, 29.0))));
        // The saved segments are handed in under disBean, which the activity draws and counts.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("type", 5).putExtra("disBean", saved)).setup().get();
        MapBuild map = activity.findViewById(R.id.mb_map);
        com.telriza.yjzs.TestUtil.waitUntil("map", () -> map.mapView.getSpatialReference() != null);
        // Idling lets the drawing of the saved segments run before the count is read.
        shadowOf(activity.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("1段线数据", ((TextView) activity.findViewById(R.id.tv_result)).getText().toString());
    }
}
