// Stand-in for ArcGIS Runtime's GraphicsLayer: keeps graphics by id and finds those within a number of screen
// pixels of a point on the map it is on, nearest first.
package com.esri.android.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Point2D;
import com.esri.core.geometry.Polygon;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Nothing draws these graphics, unlike ArcGIS Runtime's GraphicsLayer, which renders each graphic
 * with its symbol; here they are only kept by id and hit-tested.
 */
public class GraphicsLayer extends Layer {

    private final Map<Integer, Graphic> graphics = new LinkedHashMap<>();
    private int lastId;

    public int addGraphic(Graphic graphic) {
        graphics.put(++lastId, graphic);
        return lastId;
    }

    public int[] addGraphics(Graphic[] graphics) {
        int[] ids = new int[graphics.length];
        for (int i = 0; i < graphics.length; i++) {
            ids[i] = addGraphic(graphics[i]);
        }
        return ids;
    }

    public void removeAll() {
        graphics.clear();
    }

    public Graphic getGraphic(int id) {
        return graphics.get(id);
    }

    public int[] getGraphicIDs(float x, float y, int tolerance) {
        if (map == null) {
            return new int[0];
        }
        final Map<Integer, Double> distances = new LinkedHashMap<>();
        for (Map.Entry<Integer, Graphic> entry : graphics.entrySet()) {
            double distance = distance(entry.getValue().getGeometry(), x, y);
            if (distance <= tolerance) {
                distances.put(entry.getKey(), distance);
            }
        }
        List<Integer> hits = new ArrayList<>(distances.keySet());
        Collections.sort(hits, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Double.compare(distances.get(a), distances.get(b));
            }
        });
        int[] ids = new int[hits.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = hits.get(i);
        }
        return ids;
    }

    /**
     * Screen distance in pixels from (x, y) to a point, to a path's segments, or 0 inside a polygon.
     */
    private double distance(Geometry geometry, float x, float y) {
        if (geometry instanceof Point) {
            Point point = (Point) geometry;
            return Math.hypot(map.toScreenX(point.getX()) - x, map.toScreenY(point.getY()) - y);
        }
        if (!(geometry instanceof MultiPath)) {
            return Double.MAX_VALUE;
        }
        MultiPath paths = (MultiPath) geometry;
        boolean closed = geometry instanceof Polygon;
        boolean inside = false;
        double nearest = Double.MAX_VALUE;
        for (int p = 0; p < paths.getPathCount(); p++) {
            int start = paths.getPathStart(p);
            int end = paths.getPathEnd(p);
            for (int i = start; i < end; i++) {
                int next = i + 1 < end ? i + 1 : start;
                if (next == start && (!closed || i == start)) {
                    continue;
                }
                Point2D a = paths.getXY(i);
                Point2D b = paths.getXY(next);
                double ax = map.toScreenX(a.x) - x, ay = map.toScreenY(a.y) - y;
                double bx = map.toScreenX(b.x) - x, by = map.toScreenY(b.y) - y;
                double dx = bx - ax, dy = by - ay;
                double length2 = dx * dx + dy * dy;
                double t = length2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / length2));
                nearest = Math.min(nearest, Math.hypot(ax + t * dx, ay + t * dy));
                if ((ay > 0) != (by > 0) && ax - ay * dx / dy > 0) {
                    inside = !inside;
                }
            }
        }
        return closed && inside ? 0 : nearest;
    }
}
