/*
 * Draws points, lines and polygons onto a MapView and measures drawn shapes, keeping graphics in
 * GraphicsLayers cached per context class in two static maps. Each draw method looks up its layer
 * by context.getClass(), creating it and adding it to the given MapView on first use; later calls
 * for the same class reuse that layer, whatever MapView they pass. drawLayerMap's layer is shared
 * by the plain drawing, measuring, tap lookup and clearing methods, so methods that call removeAll
 * on it wipe graphics drawn by the others. onDestroy drops both cache entries but leaves the
 * layers on the MapView.
 */
package com.telriza.mapbuild.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.AreaUnit;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.LinearUnit;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.Unit;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.MarkerSymbol;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapDrawUtil {

	/**
	 * Vertex marker for the measuring methods. It is assigned by the first measuring call.
	 */
	private static MarkerSymbol mMarkerSymbol;

	/**
	 * One layer per context class, so two instances of the same class share it; addLayer without
	 * an index puts it above the layers already on the map.
	 */
	public static HashMap<Class, GraphicsLayer> drawLayerMap = new HashMap<>();
	/**
	 * Separate layer for the single tapped marker, so clearing it leaves drawLayerMap's graphics
	 * untouched.
	 */
	public static HashMap<Class, GraphicsLayer> drawLayerClickMap = new HashMap<>();

	/**
	 * 画线
	 * 
	 * @param context
	 * @param mapView
	 * @param points
	 * @param colorRes
	 * @param lineWidth
	 * @param lineStyle
	 */
	public static void drawLineToMap(Context context, MapView mapView,
			List<Point> points, int colorRes, float lineWidth,
			SimpleLineSymbol.STYLE lineStyle) {
		// A null or empty list returns before any layer is created or added.
		if (points == null || points.size() == 0)
			return;
		// mapView is used only here, when this class has no cached layer yet.
		if (drawLayerMap.get(context.getClass()) == null) {
			GraphicsLayer graphicsLayer = new GraphicsLayer();
			mapView.addLayer(graphicsLayer);
			drawLayerMap.put(context.getClass(), graphicsLayer);
		}

		// colorRes is a color resource id resolved through getResources().getColor, not an ARGB
		// value.
		SimpleLineSymbol lineSymbol = new SimpleLineSymbol(context
				.getResources().getColor(colorRes), lineWidth, lineStyle);
		Polyline polyline = new Polyline();
		for (int i = 0; i < points.size(); i++) {
			Point point = points.get(i);
			// The first point starts the path and each later point adds a segment; a single point
			// gives a path with no segments.
			if (i == 0) {
				polyline.startPath(point.getX(), point.getY());
			} else {
				polyline.lineTo(point.getX(), point.getY());
			}
		}
		drawLayerMap.get(context.getClass()).addGraphic(
				new Graphic(polyline, lineSymbol));

	}

	/**
	 * 画单点
	 * 
	 * @param context
	 * @param mapView
	 * @param point
	 * @param resId
	 *            图片资源
	 */
	public static void drawPointToMap(Context context, MapView mapView,
			Point point, int resId) {
		if (point == null)
			return;
		if (drawLayerMap.get(context.getClass()) == null) {
			GraphicsLayer graphicsLayer = new GraphicsLayer();
			mapView.addLayer(graphicsLayer);
			drawLayerMap.put(context.getClass(), graphicsLayer);
		}
		Drawable drawable = MapUtil.getDrawableLittleRes(context, resId);
		PictureMarkerSymbol pms = new PictureMarkerSymbol(drawable);
		// Null attributes, so a tap lookup on this graphic finds no lat or lon keys, unlike the
		// graphics from drawPointsToMap.
		Graphic graphic = new Graphic(point, pms, null);
		drawLayerMap.get(context.getClass()).addGraphic(graphic);
	}
	
	/**
	 * Keeps at most one marker on the click layer: an existing layer is emptied before the new
	 * marker is added.
	 */
	public static void drawPointClickToMap(Context context, MapView mapView,
			Point point, int resId) {
		if (point == null)
			return;
		if (drawLayerClickMap.get(context.getClass()) == null) {
			GraphicsLayer graphicsLayer = new GraphicsLayer();
			mapView.addLayer(graphicsLayer);
			drawLayerClickMap.put(context.getClass(), graphicsLayer);
		}else{
			drawLayerClickMap.get(context.getClass()).removeAll();
		}
		Drawable drawable = MapUtil.getDrawableLittleRes(context, resId);
		PictureMarkerSymbol pms = new PictureMarkerSymbol(drawable);
		Graphic graphic = new Graphic(point, pms, null);
		drawLayerClickMap.get(context.getClass()).addGraphic(graphic);
	}

	/**
	 * 画多点
	 *
	 * @param context
	 * @param mapView
	 * @param points
	 * @param resId
	 *            图片资源
	 */
	public static void drawPointsToMap(Context context, MapView mapView,
									   List<Point> points, int resId) {
		if (points == null || points.size() == 0) {
			return;
		}
		if (drawLayerMap.get(context.getClass()) == null) {
			GraphicsLayer graphicsLayer = new GraphicsLayer();
			mapView.addLayer(graphicsLayer);
			drawLayerMap.put(context.getClass(), graphicsLayer);
		}
		// All graphics share one PictureMarkerSymbol and go to the layer in a single addGraphics
		// call.
		Graphic[] g = new Graphic[points.size()];
		Drawable drawable = MapUtil.getDrawableLittleRes(context, resId);
		PictureMarkerSymbol pms = new PictureMarkerSymbol(drawable);
		for (int i = 0; i < points.size(); i++) {
			Point point = points.get(i);
			Map<String, Object> map  = new HashMap<>();
			// Attributes copy the coordinates as lat = y and lon = x; a point at x 120.2, y 30.2
			// gets lat 30.2 and lon 120.2.
			map.put("lat", point.getY());
			map.put("lon", point.getX());
			Graphic graphic = new Graphic(point, pms, map);
			g[i] = graphic;
		}
		drawLayerMap.get(context.getClass()).addGraphics(g);
	}

	/**
	 * Same as the resource variant, but the caller supplies the symbol, so no drawable is loaded
	 * here.
	 */
	public static void drawPointToMap(Context context, MapView mapView,
			Point point, PictureMarkerSymbol pms) {
		if (point == null)
			return;
		if (drawLayerMap.get(context.getClass()) == null) {
			GraphicsLayer graphicsLayer = new GraphicsLayer();
			mapView.addLayer(graphicsLayer);
			drawLayerMap.put(context.getClass(), graphicsLayer);
		}
		Graphic graphic = new Graphic(point, pms, null);
		drawLayerMap.get(context.getClass()).addGraphic(graphic);
	}

	/**
	 * 测距画线
	 * 
	 * @param mapView
	 * @param context
	 * @param lineColor
	 * @param lineWidth
	 * @param points
	 * @return
	 */
	public static double drawLineToMap(MapView mapView, Context context,
			int lineColor, float lineWidth, List<Point> points) {
		// Null returns 0 without creating a layer or drawing anything.
		if (points == null)
			return 0;
		if (drawLayerMap.get(context.getClass()) == null) {
			GraphicsLayer graphicsLayer = new GraphicsLayer();
			mapView.addLayer(graphicsLayer);
			drawLayerMap.put(context.getClass(), graphicsLayer);
		}
		if (mMarkerSymbol == null) {
			mMarkerSymbol = new SimpleMarkerSymbol(
					Color.argb(245, 89, 173, 0), 10, SimpleMarkerSymbol.STYLE.CIRCLE);
		}
		// Empties the whole shared layer, including points and shapes drawn by the other draw
		// methods for this class.
		drawLayerMap.get(context.getClass()).removeAll();// 将之前的线移除
		SimpleLineSymbol lineSymbol = new SimpleLineSymbol(context
				.getResources().getColor(lineColor), lineWidth);
		Polyline polyline = new Polyline();
		for (int i = 0; i < points.size(); i++) {
			Point point = points.get(i);
			drawLayerMap.get(context.getClass()).addGraphic(
					new Graphic(point, mMarkerSymbol, 100));
			if (i == 0) {
				polyline.startPath(point);
			} else {
				polyline.lineTo(point);
			}
		}
		// The line is added after all vertex markers.
		drawLayerMap.get(context.getClass()).addGraphic(
				new Graphic(polyline, lineSymbol));
		// Length is geodesic, in meters, read in the map's spatial reference, so the points must
		// be in that reference.
		return GeometryEngine
				.geodesicLength(polyline, mapView.getSpatialReference(),
						(LinearUnit) Unit.create(LinearUnit.Code.METER));
	}

	/**
	 * 画多边形
	 * 
	 * @param mapView
	 * @param context
	 * @param pointsList
	 */
	public static void drawPolygonsToMap(MapView mapView, Context context,
			ArrayList<Map<String, Object>> object, ArrayList<List<Point>> pointsList) {
		// object is read by the same index j, so it needs at least as many entries as pointsList.
		if (pointsList == null) {
			return;
		}
		if (drawLayerMap.get(context.getClass()) == null) {
			GraphicsLayer graphicsLayer = new GraphicsLayer();
			mapView.addLayer(graphicsLayer);
			drawLayerMap.put(context.getClass(), graphicsLayer);
		}
		drawLayerMap.get(context.getClass()).removeAll();
		for (int j = 0; j < pointsList.size(); j++) {
			Map map = object.get(j);
			SimpleFillSymbol simpleFillSymbol = null;
			// Each attribute map needs a STATUS value: "0" gives a translucent red fill and
			// outline, any other value blue.
			if(map.get("STATUS").equals("0")) {
				simpleFillSymbol = new SimpleFillSymbol(Color.argb(75, 255, 0, 0));
				simpleFillSymbol.setOutline(new SimpleLineSymbol(Color.argb(100, 255, 0, 0), 1));
			} else {
				simpleFillSymbol = new SimpleFillSymbol(Color.argb(75, 0, 0, 255));
				simpleFillSymbol.setOutline(new SimpleLineSymbol(Color.argb(100, 0, 0, 255), 1));
			}
			List<Point> points = pointsList.get(j);
			Polygon polygon = new Polygon();
			for (int i = 0; i < points.size(); i++) {
				Point point = points.get(i);
				if (i == 0) {
					polygon.startPath(point);
				} else {
					polygon.lineTo(point);
				}
			}
			// The attribute map is attached to the graphic, so a tap lookup can read STATUS and
			// its other keys back.
			Graphic graphic = new Graphic(polygon, simpleFillSymbol, map);		
			drawLayerMap.get(context.getClass()).addGraphic(graphic);
		}
	}
	
	/**
	 * 获得当前地图上的某个点对应的标注对象
	 * 
	 * @param x
	 * @param y
	 * @param graphicsLayer
	 * @return
	 */
	public static Graphic findClosestGraphic(float x, float y, GraphicsLayer graphicsLayer, int SearchRange) {
        // x and y are screen coordinates and SearchRange is the pixel tolerance; only the first
        // hit is returned, or null when nothing is within range.
        int[] ids = graphicsLayer.getGraphicIDs(x, y, SearchRange);
        return (ids != null && ids.length > 0) ? graphicsLayer.getGraphic(ids[0]) : null;
    }

	/**
	 * 测面画线
	 * 
	 * @param mapView
	 * @param context
	 * @param lineColor
	 * @param lineWidth
	 * @param points
	 * @return
	 */
	public static double drawAreaToMap(MapView mapView, Context context,
			int lineColor, float lineWidth, List<Point> points) {
		if (points == null)
			return 0;
		SimpleLineSymbol lineSymbol = new SimpleLineSymbol(context
				.getResources().getColor(lineColor), lineWidth);
		SimpleFillSymbol sfs_Square = new SimpleFillSymbol(Color.argb(100, 225,
				225, 0));
		// Width 0 and color 0 leave the fill without a visible border; the separate polyline draws
		// the edge in the caller's color.
		sfs_Square.setOutline(new SimpleLineSymbol(0, 0));
		if (drawLayerMap.get(context.getClass()) == null) {
			GraphicsLayer graphicsLayer = new GraphicsLayer();

			mapView.addLayer(graphicsLayer);
			drawLayerMap.put(context.getClass(), graphicsLayer);
		}
		if (mMarkerSymbol == null) {
			mMarkerSymbol = new SimpleMarkerSymbol(
					Color.argb(245, 89, 173, 0), 10, SimpleMarkerSymbol.STYLE.CIRCLE);
		}
		drawLayerMap.get(context.getClass()).removeAll();
		Polygon polygon = new Polygon();
		Polyline polyline = new Polyline();
		for (int i = 0; i < points.size(); i++) {
			Point point = points.get(i);
			drawLayerMap.get(context.getClass()).addGraphic(
					new Graphic(point, mMarkerSymbol, 100));
			if (i == 0) {
				polygon.startPath(point);
				polyline.startPath(point);
			} else {
				polygon.lineTo(point);
				polyline.lineTo(point);
			}
		}
		// Closes the ring back to the first point, so points A, B, C give the outline A-B-C-A;
		// points needs at least one entry here.
		polyline.lineTo(points.get(0));
		polygon.lineTo(points.get(0));
		drawLayerMap.get(context.getClass()).addGraphic(
				new Graphic(polyline, lineSymbol));
		drawLayerMap.get(context.getClass()).addGraphic(
				new Graphic(polygon, sfs_Square));
		// Area is geodesic, in square meters, in the map's spatial reference.
		return GeometryEngine.geodesicArea(polygon,
				mapView.getSpatialReference(),
				(AreaUnit) Unit.create(AreaUnit.Code.SQUARE_METER));
	}

	/**
	 * 提取指定单点对象
	 * 
	 * @param context
	 * @param rawPointX
	 * @param rawPointY
	 * @return
	 */
	public static Graphic getSingTagGraphic(Context context, float rawPointX,
			float rawPointY) {
		// Null until something has been drawn into this class's layer.
		if(drawLayerMap.get(context.getClass()) == null){
			return null;
		}
		Graphic result = null;
		// The 30-pixel tolerance is fixed; of several hits, only the first ID is used.
		int[] ids = drawLayerMap.get(context.getClass()).getGraphicIDs(
				rawPointX, rawPointY, 30);
		if (ids != null && ids.length > 0)
			result = drawLayerMap.get(context.getClass()).getGraphic(ids[0]);
		return result;
	}

	/**
	 * 清除所有点标
	 * 
	 * @param context
	 */
	public static void clearAllPoint(Context context) {
		if (drawLayerMap.get(context.getClass()) == null)
			return;
		// removeAll drops lines and polygons on the shared layer as well as point markers.
		drawLayerMap.get(context.getClass()).removeAll();
	}
	
	
	/**
	 * 清除点击点标
	 * 
	 * @param context
	 */
	public static void clearClickPoint(Context context) {
		if (drawLayerClickMap.get(context.getClass()) == null)
			return;
		drawLayerClickMap.get(context.getClass()).removeAll();
	}

	/**
	 * 页面销毁时移除缓存数据
	 * @param context
     */
	public static void onDestroy(Context context) {
		// Only the cache entries go; the next draw for this class creates and adds a new layer
		// alongside the old one.
		if (drawLayerMap.get(context.getClass()) != null) {
			drawLayerMap.remove(context.getClass());
		}
		
		if (drawLayerClickMap.get(context.getClass()) != null) {
			drawLayerClickMap.remove(context.getClass());
		}
	}

}
