/*
 * Exercises the map picker screen in the modes chosen by its "type" extra: 1 for a single point, 2
 * for a line, 3 for an area, and 5 and 6 for read-only views of a stored line or area. Each test
 * logs in, then opens the screen with open, which waits for the map to get a spatial reference and
 * idles the main looper for 600 ms. Vertices are placed with pin, which centres the map on a
 * coordinate and taps the pin button. Results are read from the Intent the activity set for its
 * caller. Single-point confirmation waits on an asynchronous reverse-geocoding answer, so those
 * tests poll.
 */
package com.telriza.yjzs.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.esri.android.map.Layer;
import com.esri.core.geometry.Point;
import com.telriza.mapbuild.view.MapBuild;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.dialog.BaseMapDialog;
import com.telriza.yjzs.dialog.TipsDialog;
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.SimpleCoodinates;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PointMapActivityTest {

    /**
     * Each test starts with the seeded account as the current user.
     */
    @Before
    public void login() throws Exception {
        TestLogin.login("13800000001");
    }

    @Test
    public void pickedPointReturnsAddressAndDistrictAfterGeocoding() throws Exception {
        // Type 1 with no earlier location offers no address choice, so confirming goes straight to
        // the result.
        PointMapActivity map = open(new Intent().putExtra("type", 1));
        pin(map, 118.93, 28.96);
        map.findViewById(R.id.titlebar_tv_right).performClick();
        // Confirming starts reverse geocoding, and the screen finishes only after that answer, so
        // the test polls isFinishing instead of reading the result at once.
        TestUtil.waitUntil("result", map::isFinishing);

        Intent result = shadowOf(map).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        SimpleCoodinates location = (SimpleCoodinates) result.getSerializableExtra("location");
        // The returned coordinates equal the map centre set by pin, compared with a 1e-9 tolerance
        // as doubles.
        assertEquals(118.93, location.getLon(), 1e-9);
        assertEquals(28.96, location.getLat(), 1e-9);
        // The address is the three district levels joined: 衢州市 + 衢江区 + 樟潭街道, each also returned
        // alone as szs, szqx and szz along with the code.
        assertEquals("衢州市衢江区樟潭街道", result.getStringExtra("address"));
        assertEquals("衢州市", result.getStringExtra("szs"));
        assertEquals("衢江区", result.getStringExtra("szqx"));
        assertEquals("樟潭街道", result.getStringExtra("szz"));
        assertEquals("330803001", result.getStringExtra("code"));
    }

    @Test
    public void movedPointOfARecordOffersReportedOrCurrentAddress() throws Exception {
        // A record's stored point and its reported address come in as extras. Moving the pin away
        // from that point makes confirming ask which address to keep.
        PointMapActivity map = open(new Intent().putExtra("type", 1)
                .putExtra("SimpleCoodinates", new SimpleCoodinates(28.96, 118.93)).putExtra(GatherConfigs.DZ.getValue(), "衢江区某村"));
        pin(map, 118.82, 29.03);
        map.findViewById(R.id.titlebar_tv_right).performClick();
        // The choice dialog appears only after the geocoding answer, hence the wait.
        TestUtil.waitUntil("address choice", () -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        TipsDialog tips = (TipsDialog) ShadowDialog.getLatestDialog();
        assertEquals("填报地址:衢江区某村", ((TextView) tips.findViewById(R.id.tv_reported)).getText().toString());
        assertEquals("当前地址:衢州市柯城区石梁镇", ((TextView) tips.findViewById(R.id.tv_current)).getText().toString());

        // Picking the current address and confirming returns the geocoded text and code 330802101
        // instead of the reported 衢江区某村.
        tips.findViewById(R.id.iv_current).performClick();
        tips.findViewById(R.id.btn_confirm).performClick();
        Intent result = shadowOf(map).getResultIntent();
        assertEquals("衢州市柯城区石梁镇", result.getStringExtra("address"));
        assertEquals("330802101", result.getStringExtra("code"));
    }

    @Test
    public void drawnLineAndAreaComeBackAndShowReadOnly() throws Exception {
        // In line mode two pins make one part of two points. disBean is a list of parts, each a
        // list of points.
        PointMapActivity line = open(new Intent().putExtra("type", 2));
        pin(line, 118.90, 28.90);
        pin(line, 118.95, 28.95);
        line.findViewById(R.id.titlebar_tv_right).performClick();
        ArrayList<ArrayList<Point>> disBean = (ArrayList<ArrayList<Point>>) shadowOf(line).getResultIntent().getSerializableExtra("disBean");
        assertEquals(1, disBean.size());
        assertEquals(2, disBean.get(0).size());

        PointMapActivity area = open(new Intent().putExtra("type", 3));
        pin(area, 118.90, 28.90);
        pin(area, 118.95, 28.95);
        area.findViewById(R.id.titlebar_tv_right).performClick();
        // Two points are not enough for an area and are refused with a toast. A third pin makes a
        // three-point ring that is accepted.
        assertEquals("请在地图中绘制面数据", ShadowToast.getTextOfLatestToast());
        pin(area, 118.95, 28.90);
        area.findViewById(R.id.titlebar_tv_right).performClick();
        ArrayList<ArrayList<Point>> areaBean = (ArrayList<ArrayList<Point>>) shadowOf(area).getResultIntent().getSerializableExtra("areaBean");
        assertEquals(3, areaBean.get(0).size());

        // read-only views of the stored line (type 5) and area (type 6) draw them
        PointMapActivity lineView = open(new Intent().putExtra("type", 5).putExtra("disBean", disBean));
        // The label counts the parts passed in: one part shows "1段线数据", and below one area part
        // shows "1段面数据".
        assertEquals("1段线数据", ((TextView) lineView.findViewById(R.id.tv_result)).getText().toString());
        PointMapActivity areaView = open(new Intent().putExtra("type", 6).putExtra("areaBean", areaBean));
        assertEquals("1段面数据", ((TextView) areaView.findViewById(R.id.tv_result)).getText().toString());
    }

    @Test
    public void baseMapDialogSwitchesToImagery() throws Exception {
        PointMapActivity map = open(new Intent().putExtra("type", 1));
        MapBuild mb = map.findViewById(R.id.mb_map);
        // Layer 0 is kept as the base map before the switch.
        Layer vector = mb.mapView.getLayers()[0];
        map.findViewById(R.id.iv_changemap).performClick();
        BaseMapDialog dialog = (BaseMapDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_d).performClick();
        // Choosing ll_d puts a different layer object at index 0, checked by identity. The chosen
        // option's label turns colorPrimary.
        assertNotSame(vector, mb.mapView.getLayers()[0]);
        assertEquals(map.getResources().getColor(R.color.colorPrimary), ((TextView) dialog.findViewById(R.id.tv_d)).getCurrentTextColor());
    }

    private static PointMapActivity open(Intent intent) throws Exception {
        // setup() runs the create, start and resume steps before the map is awaited.
        PointMapActivity map = Robolectric.buildActivity(PointMapActivity.class, intent).setup().get();
        MapBuild mb = map.findViewById(R.id.mb_map);
        // A spatial reference appears only once the map has loaded. The 600 ms idle then runs
        // delayed main-thread tasks posted during loading, before any pin is placed.
        TestUtil.waitUntil("map", () -> mb.mapView.getSpatialReference() != null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        return map;
    }

    /** Moves the map centre to the place and taps the pin. */
    private static void pin(PointMapActivity map, double lon, double lat) {
        ((MapBuild) map.findViewById(R.id.mb_map)).mapView.centerAt(new Point(lon, lat), false);
        // The pin button adds a vertex at the current map centre; centerAt with false moves there
        // without animation.
        map.findViewById(R.id.iv_thumbtack).performClick();
    }
}
