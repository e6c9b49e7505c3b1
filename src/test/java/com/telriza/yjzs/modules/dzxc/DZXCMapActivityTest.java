/*
 * Opens the risk-point map the way a draft's track button does and checks what it draws. The risk
 * point gets a marker layer and the map centres on the patrol position. A WMS track layer is added
 * later, after delayed work. The zoom-in button lowers the map scale. Picking another base map
 * replaces the bottom layer but keeps the track layer.
 */
package com.telriza.yjzs.modules.dzxc;

import android.content.Intent;
import android.os.Looper;

import com.esri.android.map.Layer;
import com.esri.android.map.ogc.WMSLayer;
import com.telriza.mapbuild.utils.MapLocationLayerUtil;
import com.telriza.mapbuild.view.MapBuild;
import com.telriza.yjzs.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static com.telriza.yjzs.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DZXCMapActivityTest extends DZXCTestBase {

    @Test
    public void showsRiskAndPatrolPointsWithTrackZoomsAndSwitchesBaseMap() throws Exception {
        // as the draft detail's 轨迹 opens it
        Intent intent = new Intent(app, DZXCMapActivity.class).putExtra("type", 1).putExtra("yhdGeo", "POINT(119.031 28.871)")
                .putExtra("isShowGJ", true).putExtra("currentGeo", "119.041 28.871");
        // The intent carries the risk point as WKT and the patrol position as a bare "x y" pair;
        // isShowGJ asks the map for the track layer.
        DZXCMapActivity activity = Robolectric.buildActivity(DZXCMapActivity.class, intent).setup().get();
        final MapBuild map = activity.findViewById(R.id.mb_map);
        waitUntil("track layer", () -> {
            // Each poll advances the main looper clock by 100 ms so delayed map tasks get to run
            // before the layer list is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Arrays.stream(map.mapView.getLayers()).anyMatch(l -> l instanceof WMSLayer);
        });
        // the risk point's marker layer, and the map centred on the patrol point
        assertTrue(Arrays.asList(map.mapView.getLayers()).contains(MapLocationLayerUtil.locationLayerMap.get(DZXCMapActivity.class)));
        // The centre matches currentGeo, read as longitude 119.041 then latitude 28.871.
        assertEquals(119.041, map.getMapCenter().getX(), 1e-9);
        assertEquals(28.871, map.getMapCenter().getY(), 1e-9);

        double scale = map.getMapScale();
        activity.findViewById(R.id.iv_map_zoom_up).performClick();
        // A smaller scale value means the map now shows less ground, so the button zoomed in.
        waitUntil("zoom in", () -> map.getMapScale() < scale);

        Layer base = map.mapView.getLayers()[0];
        activity.findViewById(R.id.iv_changemap).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_d).performClick();
        // The base map is the layer at index 0, so picking another one must put a different layer
        // object there.
        assertNotSame(base, map.mapView.getLayers()[0]);
        assertTrue(Arrays.stream(map.mapView.getLayers()).anyMatch(l -> l instanceof WMSLayer));
    }
}
