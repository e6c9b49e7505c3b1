/*
 * Tests the MapBuild view. Each test opens a vector base map and waits for INITIALIZED. They then
 * check layers, spatial reference, default scale and centre, and geodesic line and area measures.
 * They also check point taps that return the point's info, the location marker, swapping in a
 * caller's own WMTS base map, and measuring several separate parts. A listener records each status
 * event and each tapped point's info in the two lists, and closeMap tears the map down after every
 * test.
 */
package com.telriza.mapbuild.view;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;
import com.telriza.kit.httputil.Apis;
import com.telriza.kit.tools.HYFileConstant;
import com.telriza.mapbuild.constants.MapConstants;
import com.telriza.mapbuild.listener.SimpleMapEventListener;
import com.telriza.mapbuild.mapenum.BaseMapType;
import com.telriza.mapbuild.mapenum.MapEventType;
import com.telriza.mapbuild.utils.MapLocationLayerUtil;
import com.telriza.mapbuild.utils.WMTSLayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapBuildTest {

    /**
     * Any valid colour and drawable resources will do, since the tests check geometry and results,
     * not looks.
     */
    private static final int COLOR = android.R.color.black;
    private static final int ICON = android.R.drawable.ic_menu_mylocation;

    private Activity activity;
    private MapBuild mb_map;
    /**
     * Filled by the listener set in openMap; fresh for each test because JUnit creates a new
     * instance every time.
     */
    private final List<MapEventType> events = new ArrayList<>();
    private final List<Map<String, Object>> clicked = new ArrayList<>();

    /** A map screen's start: cache folder, listener, vector base map, then wait for INITIALIZED. */
    @Before
    public void openMap() throws InterruptedException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mb_map = new MapBuild(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(mb_map);
        mb_map.setMapCacheFile(HYFileConstant.SD_PATH + HYFileConstant.MAP_PATH);
        mb_map.setSimpleMapEventListener(activity, new SimpleMapEventListener() {
            @Override
            public void onStatusChanged(MapEventType type) {
                events.add(type);
            }

            @Override
            public void onPointClick(Map<String, Object> map) {
                clicked.add(map);
            }
        });
        mb_map.addBaseMap(activity, BaseMapType.VERCTOR);
        // Waits up to about five seconds (500 × 10 ms), idling the main looper so posted status
        // events reach the listener. It does not fail on timeout; the first test asserts the event
        // list itself.
        for (int i = 0; i < 500 && !events.contains(MapEventType.INITIALIZED); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    @After
    public void closeMap() {
        mb_map.onDestroy(activity);
    }

    @Test
    public void baseMapMeasuresAndMarkers() {
        MapView map = mb_map.mapView;
        assertEquals(Arrays.asList(MapEventType.INITIALIZED), events);
        assertEquals(2, map.getLayers().length);
        assertEquals(4490, map.getSpatialReference().getID());
        assertEquals(MapConstants._DEFAULT_SCALE, mb_map.getMapScale(), 1e-6);
        assertEquals(MapConstants.DEFAULT_POINT.getX(), mb_map.getMapCenter().getX(), 1e-9);
        // Element 1 of the scale-bar result is the distance label for the default scale.
        assertEquals("500米", mb_map.scaletoDistance(activity)[1]);

        // a line and an area drawn point by point, as the map screens measure them (values from GeographicLib)
        List<ArrayList<Point>> none = new ArrayList<>();
        List<Point> line = Arrays.asList(new Point(120.10, 30.20), new Point(120.20, 30.25), new Point(120.30, 30.20));
        // The empty list means no earlier parts. The two legs between the three points are each
        // roughly 11.1 km, giving the total in metres.
        assertEquals(22216.91, mb_map.drawLineAndMeasure(activity, COLOR, ICON, 2, none, line), 0.01);
        List<Point> area = Arrays.asList(new Point(120.10, 30.20), new Point(120.20, 30.20),
                new Point(120.20, 30.30), new Point(120.10, 30.30));
        Object[] measured = mb_map.drawAreaAndZcMeasure(activity, COLOR, ICON, 2, none, area);
        // Element 0 is the area of the 0.1° square, about 9.6 km by 11.1 km, in square metres,
        // checked within 100. Element 1 is the ring length in metres, twice 9.6 km plus 11.1 km.
        assertEquals(106692351.02, (Double) measured[0], 100);
        assertEquals(41420.03, (Double) measured[1], 0.01);

        // points with their info; a tap on one hands the info and the tapped point back
        Point hazard = map.toMapPoint(100, 200);
        Map<String, Object> info = new HashMap<>();
        info.put("ID", "7");
        info.put("STATUS", "0");
        // The first point sits at screen pixel (100, 200) and carries info with ID 7, while the
        // second gets an empty map.
        mb_map.drawPointsToMap(activity, Arrays.asList(hazard, map.toMapPoint(250, 400)), ICON,
                new ArrayList<>(Arrays.asList(info, new HashMap<String, Object>())));
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart, a few pixels from the first point's screen position, count
        // as one tap on it.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 103, 198, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 103, 198, 0));
        assertEquals(1, clicked.size());
        assertEquals("7", clicked.get(0).get("ID"));
        // The point returned under "pt" must lie within five pixels' worth of map units of the
        // drawn point.
        assertEquals(hazard.getX(), ((Point) clicked.get(0).get("pt")).getX(), map.getResolution() * 5);

        // the location marker goes on top and the map centres on it
        Point here = new Point(120.15, 30.27);
        mb_map.setIsNeedMoveDefult(activity, false);
        mb_map.createOrUpdataLocationLayer(activity, here, ICON);
        // locationLayerMap is keyed by the activity class, and the location layer must be the
        // topmost layer.
        assertSame(MapLocationLayerUtil.locationLayerMap.get(Activity.class), map.getLayers()[map.getLayers().length - 1]);
        assertEquals(here.getX(), mb_map.getMapCenter().getX(), 1e-9);
        assertEquals(here.getY(), mb_map.getMapCenter().getY(), 1e-9);
        // Exactly one graphic lies within one pixel of the view centre: the marker the map just
        // centred on.
        assertEquals(1, MapLocationLayerUtil.locationLayerMap.get(Activity.class).getGraphicIDs(
                map.getWidth() / 2f, map.getHeight() / 2f, 1).length);
    }

    /** A base map from the caller's own addresses takes the vector base map's place, labels above it. */
    @Test
    public void ownBaseMapAddressesReplaceTheVectorBaseMap() {
        List<Layer> vector = Arrays.asList(mb_map.mapView.getLayers());
        mb_map.addBaseMap(activity, Apis.url("https://map-tiles.example/services/wmts/imgmap/default/oss?request=getTile&"),
                Apis.url("https://map-tiles.example/services/wmts/imgmap_lab/default/oss?request=getTile&"));
        Layer[] own = mb_map.mapView.getLayers();
        // Only the two new layers remain, base then labels, and neither of them was among the
        // vector base map's layers.
        assertEquals(2, own.length);
        assertTrue(own[0] instanceof WMTSLayer && own[1] instanceof WMTSLayer);
        assertFalse(vector.contains(own[0]) || vector.contains(own[1]));
    }

    /** Several lines or areas are measured part by part: each list starts its own path. */
    @Test
    public void partsAreMeasuredEachOnItsOwn() {
        List<ArrayList<Point>> lines = Arrays.asList(
                new ArrayList<>(Arrays.asList(new Point(120.0, 30.0), new Point(120.05, 30.0))),
                new ArrayList<>(Arrays.asList(new Point(120.2, 30.1), new Point(120.2, 30.2))));
        // About 4.8 km east along 30° plus about 11.1 km north, summed with no joining leg between
        // the two parts.
        assertEquals(15909.81, mb_map.drawLineAndMeasure(activity, COLOR, 4, lines), 0.01);

        List<ArrayList<Point>> areas = Arrays.asList(
                new ArrayList<>(Arrays.asList(new Point(120.10, 30.20), new Point(120.20, 30.20),
                        new Point(120.20, 30.30), new Point(120.10, 30.30))),
                new ArrayList<>(Arrays.asList(new Point(120.30, 30.20), new Point(120.35, 30.20),
                        new Point(120.35, 30.25))));
        // The square and the triangle are measured as separate rings, and their areas and lengths
        // are summed.
        Object[] measured = mb_map.drawAreaAndZcMeasure(activity, COLOR, 1, areas);
        assertEquals(120035594.10, (Double) measured[0], 100);
        assertEquals(59118.54, (Double) measured[1], 0.01);
    }
}
