/*
 * Exercises the map the feedback forms open to pick a point or draw a line. open builds it with
 * the same district extras a form sends and waits for its base layer. pin moves the map to a
 * coordinate and drops a point there with the thumbtack. The point tests check that 完成 returns the
 * district of the picked place rather than the form's own 樟潭街道. The line test checks zoom, undo
 * and the returned vertex list.
 */
package com.telriza.yjzs.modules.clfk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.esri.core.geometry.Point;
import com.telriza.mapbuild.view.MapBuild;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.SimpleCoodinates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The map that picks a point for the feedback forms (district resolved on 完成) and draws lines. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /** The point-map extras the feedback forms pass (form district of 樟潭街道). */
    static MapActivity open(int type, String address, SimpleCoodinates at) throws Exception {
        // As the tests use it, type 1 picks a point and type 2 draws a line. The address goes
        // under the key GatherConfigs.DZ supplies, and at may be null when there is no located
        // position.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("type", type)
                .putExtra(GatherConfigs.DZ.getValue(), address).putExtra("szs", "衢州市").putExtra("szqx", "衢江区").putExtra("szz", "樟潭街道")
                .putExtra("formCityCode", "330800").putExtra("formCountyCode", "330803").putExtra("formTownCode", "330803001")
                .putExtra("SimpleCoodinates", at);
        MapActivity a = Robolectric.buildActivity(MapActivity.class, i).setup().get();
        // the base layer starts on a worker thread; once up it centres the map on its extent
        TestUtil.waitUntil("map", () -> ((MapBuild) a.findViewById(R.id.mb_map)).mapView.getSpatialReference() != null);
        return a;
    }

    /**
     * The tests rely on the thumbtack tap recording the coordinate the map was just moved to.
     */
    static void pin(MapActivity a, double lon, double lat) {
        ((MapBuild) a.findViewById(R.id.mb_map)).moveTo(new Point(lon, lat));
        a.findViewById(R.id.iv_thumbtack).performClick();
    }

    @Test
    public void pickedPointReturnsItsDistrictCodes() throws Exception {
        Session.login("13800000001");
        MapActivity a = open(1, "", null); // as NewDetailActivity opens it: no address yet
        // Tapping 完成 with nothing drawn only warns and leaves the screen open.
        a.findViewById(R.id.titlebar_tv_right).performClick();
        assertEquals("请在地图中绘制点数据", ShadowToast.getTextOfLatestToast());
        pin(a, 119.031, 28.871);
        a.findViewById(R.id.titlebar_tv_right).performClick();
        // The district lookup for the picked point is asynchronous, so the result is read only
        // once the activity is finishing.
        TestUtil.waitUntil("result", a::isFinishing);
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(119.031, ((SimpleCoodinates) r.getSerializableExtra("location")).getLon(), 1e-6);
        // The point at 119.031, 28.871 resolves to 高家镇 with code 330803102, although the form
        // passed 樟潭街道.
        assertEquals("高家镇", r.getStringExtra("szz"));
        assertEquals("330803102", r.getStringExtra("szzCode"));
        assertEquals("330803", r.getStringExtra("szqxCode"));
    }

    @Test
    public void tipsDialogTakesTheLocatedTown() throws Exception {
        Session.login("13800000001");
        MapActivity a = open(1, "衢州市衢江区樟潭街道塘坞", new SimpleCoodinates(28.871, 119.031));
        // With an address and a located position but no pin, 完成 brings up a tips dialog instead of
        // a warning toast.
        a.findViewById(R.id.titlebar_tv_right).performClick();
        TestUtil.waitUntil("tips", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_current) != null);
        Dialog tips = ShadowDialog.getLatestDialog();
        // Choosing the current location and confirming replaces the form's address with the
        // located town's, so 樟潭街道塘坞 becomes 衢州市衢江区高家镇.
        tips.findViewById(R.id.iv_current).performClick();
        tips.findViewById(R.id.btn_confirm).performClick();
        TestUtil.waitUntil("result", a::isFinishing);
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("衢州市衢江区高家镇", r.getStringExtra("address"));
        assertEquals("高家镇", r.getStringExtra("szz"));
        assertEquals("330803102", r.getStringExtra("szzCode"));
        assertEquals("330800", r.getStringExtra("szsCode"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void drawsALineZoomsAndUndoes() throws Exception {
        Session.login("13800000001");
        MapActivity a = open(2, null, null);
        MapBuild map = a.findViewById(R.id.mb_map);
        // The scale is read before zooming so the zoom button's effect can be compared.
        double scale = map.mapView.getScale();
        a.findViewById(R.id.iv_map_zoom_up).performClick();
        assertNotEquals(scale, map.mapView.getScale(), 1e-9);
        pin(a, 119.03, 28.87);
        pin(a, 119.04, 28.88);
        pin(a, 119.05, 28.89);
        // Undo drops the last vertex, leaving 119.03 and 119.04.
        a.findViewById(R.id.btn_undo).performClick();
        a.findViewById(R.id.titlebar_tv_right).performClick();
        // The result is read straight after the tap, without waiting for the screen to finish, so
        // line mode must set it within the click. disBean holds one list of points per line.
        ArrayList<ArrayList<Point>> line = (ArrayList<ArrayList<Point>>) shadowOf(a).getResultIntent().getSerializableExtra("disBean");
        assertEquals(1, line.size());
        assertEquals(2, line.get(0).size());
        assertEquals(119.04, line.get(0).get(1).getX(), 1e-6);
    }
}
