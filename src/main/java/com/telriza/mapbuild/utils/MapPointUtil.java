/*
 * Draws marker pictures and red lines onto an Esri MapView through graphics layers. Two static
 * maps hold at most one marker layer and one collection layer for each page class. pointToMap,
 * ptstoMap and pointstoMap swap the page's marker layer for a fresh one before adding graphics.
 * pointCollectionToMap reuses its layer and only empties it, while showPoint and showPolygon add a
 * new, untracked layer on every call. Click lookups read graphic IDs near a screen position, and
 * onDestroy drops a page's entries from both maps.
 */
package com.telriza.mapbuild.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Line;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleLineSymbol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *标注点
 */

public class MapPointUtil {
    /**
     * Keyed by the Context's class rather than the instance, so every instance of the same page
     * type shares and replaces one marker layer; entries stay until onDestroy removes them.
     */
    public static HashMap<Class, GraphicsLayer> pointLayerMap = new HashMap<>();
    /**
     * Holds the layer used by pointCollectionToMap, closeCollection and getSingTagGraphic; it is
     * kept apart from pointLayerMap so that clearing single markers leaves the indexed collection
     * untouched.
     */
    public static HashMap<Class, GraphicsLayer> pointCollectionLayerMap = new HashMap<>();

    /**
     * 标注点
     *
     * @param pos     点的位置
     * @param resId   点的图片资源Id
     * @param context 用于区分图层的页面
     */
    public static void pointToMap(MapView mapView, Context context, Point pos, int resId,
                                  Map<String, Object> mapAttribute) {
        // A null position leaves any existing marker layer as it is, since the return comes before
        // the layer swap.
        if (pos == null) {
            return;
        }
        // The first call for this page class creates and registers a layer; later calls take the
        // old layer out of the view, empty it and install a new one, so only the latest marker
        // remains.
        if (pointLayerMap.get(context.getClass()) == null) {
            GraphicsLayer lyGraphic = new GraphicsLayer();
            mapView.addLayer(lyGraphic);
            pointLayerMap.put(context.getClass(), lyGraphic);
        } else {
            mapView.removeLayer(pointLayerMap.get(context.getClass()));
            pointLayerMap.get(context.getClass()).removeAll();
            GraphicsLayer lyGraphic = new GraphicsLayer();
            mapView.addLayer(lyGraphic);
            pointLayerMap.put(context.getClass(), lyGraphic);
        }
        // Uses the small drawable from MapUtil; ptstoMap and pointstoMap load theirs with
        // getDrawableRes instead.
        Drawable drawable = MapUtil.getDrawableLittleRes(context, resId);
        PictureMarkerSymbol pms = new PictureMarkerSymbol(drawable);
        Graphic graphic = new Graphic(pos, pms, mapAttribute);
        // The layer is looked up again so the graphic reaches the layer just installed by either
        // branch.
        pointLayerMap.get(context.getClass()).addGraphic(graphic);
    }

    /**
     * 标注一个点（可以不清除其他标注）
     *
     * @param pos     点的位置
     * @param resId   点的图片资源Id
     * @param context 用于获取图片资源的页面
     */
    public static void showPoint(MapView mapView, Context context, Point pos, int resId,
                                 Map<String, Object> mapAttribute) {
        if (pos == null) {
            return;
        }
        // Each call adds a new layer that is not stored in pointLayerMap, so clearAllPoint and the
        // swapping methods never remove these markers.
        GraphicsLayer lyGraphic = new GraphicsLayer();
        mapView.addLayer(lyGraphic);
        Drawable drawable = MapUtil.getDrawableLittleRes(context, resId);
        PictureMarkerSymbol pms = new PictureMarkerSymbol(drawable);
        Graphic graphic = new Graphic(pos, pms, mapAttribute);
        lyGraphic.addGraphic(graphic);
    }

    /**
     * 绘制多边形。
     *
     * @param points
     * @param context
     * @param mapAttribute
     */
    public static void showPolygon(MapView mapView, Context context, ArrayList<Point> points, Map<String, Object> mapAttribute) {
        // points must be non-null; an empty list returns before any layer is created.
        if (points.size() == 0) {
            return;
        }
        GraphicsLayer lyGraphic = new GraphicsLayer();
        Polyline polyline = new Polyline();
        //绘制线
        for (int i = 0, size = points.size(); i < size - 1; i++) {
            Line line = new Line();
            line.setStart(points.get(i));
            line.setEnd(points.get(i + 1));
            // false adds the segment to the current path instead of starting a new one.
            polyline.addSegment(line, false);
        }
        SimpleLineSymbol lineSymbol = new SimpleLineSymbol(Color.RED, 4, SimpleLineSymbol.STYLE.SOLID);
        Graphic graphic = new Graphic(polyline, lineSymbol);
        lyGraphic.addGraphic(graphic);
        mapView.addLayer(lyGraphic);
    }


    /**
     * 标注集合 标注点（清除集合中其他标注点）
     *
     * @param pos          点的位置
     * @param resId        点的图片资源Id
     * @param context      用于区分图层的页面
     * @param mapAttribute 点的属性
     */
    public static void ptstoMap(MapView mapView, Context context, List<Point> pos, int resId,
                                ArrayList<Map<String, Object>> mapAttribute) {
        // Only null is rejected; an empty list still replaces the layer, leaving the page with an
        // empty marker layer.
        if (pos == null) {
            return;
        }
        if (pointLayerMap.get(context.getClass()) == null) {
            GraphicsLayer lyGraphic = new GraphicsLayer();
            mapView.addLayer(lyGraphic);
            pointLayerMap.put(context.getClass(), lyGraphic);
        } else {
            // Here the old layer is emptied before it is taken out of the view, the reverse of
            // pointToMap; either way a fresh layer replaces it in pointLayerMap.
            pointLayerMap.get(context.getClass()).removeAll();
            mapView.removeLayer(pointLayerMap.get(context.getClass()));
            GraphicsLayer lyGraphic = new GraphicsLayer();
            mapView.addLayer(lyGraphic);
            pointLayerMap.put(context.getClass(), lyGraphic);
        }
        Drawable drawable = MapUtil.getDrawableRes(context, resId);
        PictureMarkerSymbol pms = new PictureMarkerSymbol(drawable);
        // One symbol is shared by every graphic; mapAttribute must hold at least pos.size()
        // entries, because entry i becomes the attributes of point i.
        Graphic[] graphics = new Graphic[pos.size()];
        for (int i = 0; i < pos.size(); i++) {
            Point point = pos.get(i);
            Map<String, Object> map = mapAttribute.get(i);
            Graphic graphic = new Graphic(point, pms, map);
            graphics[i] = graphic;
        }
        // Adds all markers in one batch call to the newly installed layer.
        pointLayerMap.get(context.getClass()).addGraphics(graphics);
    }

    /**
     * 标注集合 标注点
     *
     * @param pos          点的位置
     * @param resId        点的图片资源Id
     * @param context      用于区分图层的页面
     * @param mapAttribute 点的属性
     */
    public static void pointstoMap(MapView mapView, Context context, List<Point> pos, int resId,
                                   Map<String, Object> mapAttribute) {
        if (pos == null) {
            return;
        }
        if (pointLayerMap.get(context.getClass()) == null) {
            GraphicsLayer lyGraphic = new GraphicsLayer();
            mapView.addLayer(lyGraphic);
            pointLayerMap.put(context.getClass(), lyGraphic);
        } else {
            pointLayerMap.get(context.getClass()).removeAll();
            mapView.removeLayer(pointLayerMap.get(context.getClass()));
            GraphicsLayer lyGraphic = new GraphicsLayer();
            mapView.addLayer(lyGraphic);
            pointLayerMap.put(context.getClass(), lyGraphic);
        }
        Drawable drawable = MapUtil.getDrawableRes(context, resId);
        PictureMarkerSymbol pms = new PictureMarkerSymbol(drawable);
        Graphic[] graphics = new Graphic[pos.size()];
        for (int i = 0; i < pos.size(); i++) {
            Point point = pos.get(i);
            // Every point gets the same attribute map, so a clicked marker cannot be told apart by
            // its attributes.
            Graphic graphic = new Graphic(point, pms, mapAttribute);
            graphics[i] = graphic;
        }
        pointLayerMap.get(context.getClass()).addGraphics(graphics);
    }

    /**
     * 清除所有标注点
     */
    public static void clearAllPoint(Context context) {
        // Only empties the tracked marker layer; it stays registered, so the next marker call
        // takes the swap branch.
        if (pointLayerMap.get(context.getClass()) == null) {
            return;
        }
        pointLayerMap.get(context.getClass()).removeAll();
    }


    /**
     * 查找相距指定像素范围内的标注点
     */
    public static Graphic findClosestGraphic(float xx, float yy, GraphicsLayer graphicsLayer, int pixel) {
        // Asks the layer for IDs of graphics within pixel pixels of the screen point (xx, yy); a
        // null or empty array yields null.
        int[] graphicIDs = graphicsLayer.getGraphicIDs(xx, yy, pixel);
        if (graphicIDs != null && graphicIDs.length > 0) {
            //pixel像素范围内距xx,yy最近的图形
            return graphicsLayer.getGraphic(graphicIDs[0]);
        } else {
            return null;
        }
    }

    /**
     * 清除该context的数据
     *
     * @param context
     */
    public static void onDestroy(Context context) {
        // Removes only the map entries; the layers themselves are not taken off any MapView here.
        if (pointLayerMap.get(context.getClass()) != null) {
            pointLayerMap.remove(context.getClass());
        }
        if (pointCollectionLayerMap.get(context.getClass()) != null) {
            pointCollectionLayerMap.remove(context.getClass());
        }
    }

    /**
     * 标注点集合
     */
    public static void pointCollectionToMap(MapView mapView, Context context, List<Point> pos, int resId) {
        if (pos == null) {
            return;
        }
        // The first call creates and registers the layer; later calls empty and reuse that same
        // layer instead of replacing it.
        if (pointCollectionLayerMap.get(context.getClass()) == null) {
            GraphicsLayer lyGraphic = new GraphicsLayer();
            mapView.addLayer(lyGraphic);
            pointCollectionLayerMap.put(context.getClass(), lyGraphic);
        } else {
            pointCollectionLayerMap.get(context.getClass()).removeAll();
        }
        Drawable drawable = MapUtil.getDrawableLittleRes(context, resId);
        PictureMarkerSymbol pms = new PictureMarkerSymbol(drawable);
        Graphic[] graphics = new Graphic[pos.size()];
        for (int i = 0; i < pos.size(); i++) {
            Point point = pos.get(i);
            // Each graphic stores its list index under "position", e.g. the third point gets 2, so
            // a graphic found by getSingTagGraphic leads back to its entry in pos.
            Map<String, Object> map = new HashMap<>();
            map.put("position", i);
            Graphic graphic = new Graphic(point, pms, map);
            graphics[i] = graphic;
        }
        pointCollectionLayerMap.get(context.getClass()).addGraphics(graphics);
    }

    /**
     * 清除标注点集合
     */
    public static void closeCollection(Context context) {
        // Empties the collection layer but keeps it registered and on the view, so
        // pointCollectionToMap reuses it next time.
        if (pointCollectionLayerMap.get(context.getClass()) == null) {
            return;
        }
        pointCollectionLayerMap.get(context.getClass()).removeAll();
    }

    /**
     * 查询点集合中被点击的点
     */
    public static Graphic getSingTagGraphic(Context context, float x, float y) {
        if (pointCollectionLayerMap.get(context.getClass()) != null) {
            // Uses a fixed 30-pixel tolerance around (x, y); returns null when the page has no
            // collection layer or nothing lies within range.
            int[] singleGraphics = pointCollectionLayerMap.get(context.getClass()).getGraphicIDs(x, y, 30);
            if (singleGraphics != null && singleGraphics.length > 0) {
                return pointCollectionLayerMap.get(context.getClass()).getGraphic(singleGraphics[0]);
            }
        }
        return null;
    }
}
