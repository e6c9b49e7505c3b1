/*
 * Draws measurement geometry into one graphics layer per context class, kept in drawLayerMap. It
 * returns geodesic lengths in meters and areas in square meters, using the map's spatial
 * reference. Each draw method adds the layer on first use and clears it, then adds a marker per
 * vertex plus the line or polygon, so only the latest measurement is shown. Marker symbols are
 * static fields shared by every class. scaletoDistance separately turns the map scale and the base
 * layer's level into a scale-bar length in pixels and a text label.
 */
package com.telriza.mapbuild.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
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

public class MapMeasureUtil {

	/**
	 * Keyed by the context's class; addLayer places each new layer above the layers present at
	 * that moment.
	 */
	public static HashMap<Class, GraphicsLayer> drawLayerMap = new HashMap<Class, GraphicsLayer>();

	/**
	 * Each inner list becomes its own path: [[A,B],[C,D,E]] measures |AB|+|CD|+|DE|, and the gap
	 * from B to C is not counted. An empty inner list adds no path. A null list returns 0 without
	 * touching the layer, while an empty list clears the layer and returns 0.
	 */
	public static double drawLineAndMeasure(MapView mapviewer, Context context,
			int colorR, float width, List<ArrayList<Point>> pointList) {
		if(pointList==null) {
			return 0;
		}
		if(drawLayerMap.get(context.getClass())==null){
			GraphicsLayer graphicsLayer = new GraphicsLayer();
			mapviewer.addLayer(graphicsLayer);
			// The circle marker is assigned only when this call creates the layer; the static
			// field is shared with the other draw methods.
			mMarkerSymbol = new SimpleMarkerSymbol(Color
					.argb(245, 89, 173, 0), 10,
					SimpleMarkerSymbol.STYLE.CIRCLE);
			drawLayerMap.put(context.getClass(), graphicsLayer);
		}
		drawLayerMap.get(context.getClass()).removeAll();

		// 点集合为空时
		if (pointList.size() == 0) {
			return 0;
		}

		int color = context.getResources().getColor(colorR);
		SimpleLineSymbol disdraw_simpleLineSymbol = new SimpleLineSymbol(color,
				width);
		Polyline polyline = new Polyline();
		for (int i = 0; i < pointList.size(); i++) {
			ArrayList<Point> points = pointList.get(i);
			for (int j = 0; j < points.size(); j++) {
				Point mapPoint = points.get(j);
				Graphic graphic = new Graphic(mapPoint, mMarkerSymbol, 100);
				drawLayerMap.get(context.getClass()).addGraphic(graphic);
				if (j == 0) {
					polyline.startPath(mapPoint);
				} else {
					polyline.lineTo(mapPoint);
				}
			}
		}

		Graphic graphic_L = new Graphic(polyline, disdraw_simpleLineSymbol);
		drawLayerMap.get(context.getClass()).addGraphic(graphic_L);
		return GeometryEngine.geodesicLength(polyline,
				mapviewer.getSpatialReference(), (LinearUnit) Unit.create(LinearUnit.Code.METER));
	}

	/**
	 * Assigned only in the layer-creation branches of three draw methods.
	 */
	private static MarkerSymbol mMarkerSymbol;

	/**
	 * Each inner list, then newpoint, starts its own path in one polyline, so the length sums all
	 * parts. The early 0 applies when either list is null.
	 */
	public static double drawLineAndMeasure(MapView mapviewer, Context context,
			int colorR, int drawId, float width,
			List<ArrayList<Point>> pointList, List<Point> newpoint) {
		if (pointList == null || newpoint==null) {
			return 0;
		}
		// Loaded on every call and used to rebuild symbolImage.
		Drawable dr = MapUtil.getDrawableLittleRes(context, drawId);
		symbolImage = new PictureMarkerSymbol(dr);
		if (drawLayerMap.get(context.getClass()) == null) {
			GraphicsLayer graphicsLayer = new GraphicsLayer();
			mapviewer.addLayer(graphicsLayer);
			drawLayerMap.put(context.getClass(), graphicsLayer);
		}
		drawLayerMap.get(context.getClass()).removeAll();

		// 点集合为空时
		if (pointList.size() == 0 && newpoint.size()==0) {
			return 0;
		}

		int color = context.getResources().getColor(colorR);
		SimpleLineSymbol disdraw_simpleLineSymbol = new SimpleLineSymbol(color,
				width);
		Polyline polyline = new Polyline();
		// newpoint counts as one extra path only when it is non-empty. With two inner lists and
		// three new points the loop runs three times, and i=2 reads newpoint.
		int pointforSize = pointList.size()+(newpoint.size()==0?0:1);
		for (int i = 0; i < pointforSize; i++) {
			List<Point> points;
			if(i<=pointList.size()-1){
				points = (List<Point>) pointList.get(i);
			}else{
				points = newpoint;
			}
			
			for (int j = 0; j < points.size(); j++) {
				Point mapPoint = points.get(j);
				Graphic graphic = new Graphic(mapPoint, symbolImage, 100);
				drawLayerMap.get(context.getClass()).addGraphic(graphic);
				if (j == 0) {
					polyline.startPath(mapPoint);
				} else {
					polyline.lineTo(mapPoint);
				}
			}	
		}

		Graphic graphic_L = new Graphic(polyline, disdraw_simpleLineSymbol);
		drawLayerMap.get(context.getClass()).addGraphic(graphic_L);
		return GeometryEngine.geodesicLength(polyline,
				mapviewer.getSpatialReference(), (LinearUnit) Unit.create(LinearUnit.Code.METER));
	}

	/**
	 * Treats the list as a single ring: points A,B,C give the outline A-B-C-A, because both the
	 * line and the polygon are closed back to the first point. The fill's transparent outline
	 * leaves the visible border to the separate line graphic. A null list returns 0 without
	 * clearing the layer.
	 */
	public static double drawAreaAndMeasure(MapView mapviewer, Context context,
			int colorR, float width, List<Point> pointList) {
		if (pointList == null) {
			return 0;
		}
		int color = context.getResources().getColor(colorR);
		SimpleLineSymbol disdraw_simpleLineSymbol = new SimpleLineSymbol(color,
				width);
		SimpleFillSymbol mSimpleFillSymbol = new SimpleFillSymbol(Color.argb(
				100, 225, 225, 0));
		mSimpleFillSymbol.setOutline(new SimpleLineSymbol(Color.TRANSPARENT, 0));

		if (drawLayerMap.get(context.getClass()) == null ) {
			GraphicsLayer graphicsLayer = new GraphicsLayer();
			mapviewer.addLayer(graphicsLayer);
			mMarkerSymbol = new SimpleMarkerSymbol(Color
					.argb(245, 89, 173, 0), 10,
					SimpleMarkerSymbol.STYLE.CIRCLE);
			drawLayerMap.put(context.getClass(), graphicsLayer);
		}
		drawLayerMap.get(context.getClass()).removeAll();

		// 点集合为空时
		if (pointList.size() == 0) {
			return 0D;
		}

		Polygon arResultPolygon = new Polygon();
		Polyline arResultLine = new Polyline();
		for (int i = 0; i < pointList.size(); i++) {
			Point mapPoint = pointList.get(i);
			Graphic graphic = new Graphic(mapPoint, mMarkerSymbol, 100);
			drawLayerMap.get(context.getClass()).addGraphic(graphic);
			if (i == 0) {
				arResultPolygon.startPath(mapPoint);
				arResultLine.startPath(mapPoint);
			} else {
				arResultPolygon.lineTo(mapPoint);
				arResultLine.lineTo(mapPoint);
			}
		}
		arResultLine.lineTo(pointList.get(0));
		arResultPolygon.lineTo(pointList.get(0));

		Graphic graphic_L = new Graphic(arResultLine, disdraw_simpleLineSymbol);
		drawLayerMap.get(context.getClass()).addGraphic(graphic_L);
		Graphic graphic_P = new Graphic(arResultPolygon, mSimpleFillSymbol);
		drawLayerMap.get(context.getClass()).addGraphic(graphic_P);

		return GeometryEngine.geodesicArea(arResultPolygon,
				mapviewer.getSpatialReference(), (AreaUnit) Unit.create(AreaUnit.Code.SQUARE_METER));
	}

	/**
	 * Each inner list becomes one ring of a single polygon, closed back to its first point, so
	 * each inner list must be non-empty or points.get(0) throws. Returns boxed Doubles {area in
	 * m², perimeter in m}, or null when pointList is null or empty. Only the filled polygon and
	 * the vertex markers are drawn; there is no outline graphic.
	 */
	public static Object[] drawAreaAndZcMeasure(MapView mapviewer,
			Context context, int colorR, float width, List<ArrayList<Point>> pointList) {
		if (pointList == null) {
			return null;
		}
		int color = context.getResources().getColor(colorR);
		SimpleLineSymbol disdraw_simpleLineSymbol = new SimpleLineSymbol(color,
				width);
		SimpleFillSymbol mSimpleFillSymbol = new SimpleFillSymbol(Color.argb(
				100, 225, 225, 0));
		mSimpleFillSymbol
				.setOutline(new SimpleLineSymbol(Color.TRANSPARENT, 0));
		if (drawLayerMap.get(context.getClass()) == null) {
			GraphicsLayer graphicsLayer = new GraphicsLayer();
			mapviewer.addLayer(graphicsLayer);
			mMarkerSymbol = new SimpleMarkerSymbol(Color
					.argb(245, 89, 173, 0), 10,
					SimpleMarkerSymbol.STYLE.CIRCLE);
			drawLayerMap.put(context.getClass(), graphicsLayer);
		}
		drawLayerMap.get(context.getClass()).removeAll();

		// 点集合为空时
		if (pointList.size() == 0) {
			return null;
		}

		Polygon arResultPolygon = new Polygon();
		for (int i = 0; i < pointList.size(); i++) {
			ArrayList<Point> points = pointList.get(i);
			for (int j = 0; j < points.size(); j++) {
				Point mapPoint = points.get(j);
				Graphic graphic = new Graphic(mapPoint, mMarkerSymbol, 100);
				drawLayerMap.get(context.getClass()).addGraphic(graphic);
				if (j == 0) {
					arResultPolygon.startPath(mapPoint);
				} else {
					arResultPolygon.lineTo(mapPoint);
				}
			}
			arResultPolygon.lineTo(points.get(0));
		}

		Graphic graphic_P = new Graphic(arResultPolygon, mSimpleFillSymbol);
		drawLayerMap.get(context.getClass()).addGraphic(graphic_P);
		double arCalMap = GeometryEngine.geodesicArea(arResultPolygon,
				mapviewer.getSpatialReference(), (AreaUnit) Unit.create(AreaUnit.Code.SQUARE_METER));

		double len = GeometryEngine.geodesicLength(arResultPolygon,
				mapviewer.getSpatialReference(), (LinearUnit) Unit.create(LinearUnit.Code.METER));
		return new Object[] { arCalMap, len };
	}

	/**
	 * Builds rings as in the overload above, with newPoint appended as a last ring when non-empty.
	 * A polyline mirrors each ring so the outline is drawn in the line color. The picture marker
	 * here is local rather than the static symbolImage, and empty inner lists still throw at
	 * points.get(0).
	 */
	public static Object[] drawAreaAndZcMeasure(MapView mapviewer,
			Context context, int colorR, int drawId, float width,
			List<ArrayList<Point>> pointList, List<Point> newPoint) {
		if (pointList == null || newPoint==null) {
			return null;
		}
		Drawable dr = MapUtil.getDrawableLittleRes(context,drawId);
		PictureMarkerSymbol symbolImage = new PictureMarkerSymbol(dr);
		int color = context.getResources().getColor(colorR);
		SimpleLineSymbol disdraw_simpleLineSymbol = new SimpleLineSymbol(color,
				width);
		SimpleFillSymbol mSimpleFillSymbol = new SimpleFillSymbol(Color.argb(
				100, 225, 225, 0));
		mSimpleFillSymbol
				.setOutline(new SimpleLineSymbol(Color.TRANSPARENT, 0));
		if (drawLayerMap.get(context.getClass()) == null ) {
			GraphicsLayer graphicsLayer = new GraphicsLayer();
			mapviewer.addLayer(graphicsLayer);
			drawLayerMap.put(context.getClass(), graphicsLayer);
		}
		drawLayerMap.get(context.getClass()).removeAll();

		// 点集合为空时
		if (pointList.size() == 0 && newPoint.size() == 0) {
			return null;
		}

		Polygon arResultPolygon = new Polygon();
		Polyline polyline = new Polyline();
		int listSize = pointList.size()+(newPoint.size()==0?0:1);
		for (int i = 0; i < listSize; i++) {
			List<Point> points;
			if(i<pointList.size()){
				points = (List<Point>) pointList.get(i);
			}else{
				points = newPoint;
			}
			for (int j = 0; j < points.size(); j++) {
				Point mapPoint = points.get(j);
				Graphic graphic = new Graphic(mapPoint, symbolImage,null);
				drawLayerMap.get(context.getClass()).addGraphic(graphic);
				if (j == 0) {
					arResultPolygon.startPath(mapPoint);
					polyline.startPath(mapPoint);
				} else {
					arResultPolygon.lineTo(mapPoint);
					polyline.lineTo(mapPoint);
				}
			}
			arResultPolygon.lineTo(points.get(0));
			polyline.lineTo(points.get(0));
		}
		
		Graphic graphic_L = new Graphic(polyline, disdraw_simpleLineSymbol);
		drawLayerMap.get(context.getClass()).addGraphic(graphic_L);
		Graphic graphic_P = new Graphic(arResultPolygon, mSimpleFillSymbol);
		drawLayerMap.get(context.getClass()).addGraphic(graphic_P);
		
		double arCalMap = GeometryEngine.geodesicArea(arResultPolygon,
				mapviewer.getSpatialReference(), (AreaUnit) Unit.create(AreaUnit.Code.SQUARE_METER));

		double len = GeometryEngine.geodesicLength(arResultPolygon,
				mapviewer.getSpatialReference(), (LinearUnit) Unit.create(LinearUnit.Code.METER));
		return new Object[] { arCalMap, len };
	}

	/**
	 * Clears the graphics but keeps the layer and its entry, so the next draw reuses the same
	 * layer.
	 */
	public static void clear(Context context) {
		if (drawLayerMap.get(context.getClass()) == null) {
			return ;
		}
		drawLayerMap.get(context.getClass()).removeAll();
	}

	//计算当前比例尺
	public static Object[] scaletoDistance(Context context, MapView mapviewer) {
		if(mapviewer == null || BaseMapUtil.baseMapLayerMap.get(context.getClass()) == null ) return null;
		double scale = mapviewer.getScale();
		
		int maxLevel = 0;
		int levelOffset = 10;
		Layer baseLayer = BaseMapUtil.baseMapLayerMap.get(context.getClass());
		if (baseLayer instanceof WMTSLayer) {
			maxLevel = ((WMTSLayer) baseLayer).getCurrentLevel();
		} else if (baseLayer instanceof ArcGISTiledMapServiceLayer) {
			maxLevel = ((ArcGISTiledMapServiceLayer) baseLayer)
					.getCurrentLevel();
		}
		// The base level plus 10 indexes mapLevelTolerance: a base level of 5 becomes 15, a
		// nominal 500 m.
		maxLevel = maxLevel + levelOffset;
		int distanceCM = mapLevelTolerance(maxLevel);

		float dpi = context.getResources().getDisplayMetrics().densityDpi;
		// 25.39999918 mm per inch divided by dpi gives millimeters per pixel; multiplied by the
		// scale and divided by 1000, that is ground meters per pixel. At 160 dpi and scale 100000
		// this is 0.15875 mm and 15.875 m per pixel, so 500 m spans about 31.5 px.
		double inchtomm = 25.39999918 / dpi;
		double scaleToDistance = inchtomm * scale / 1000;

		double imgdistance = distanceCM / scaleToDistance;

		int maxKM = (MapUtil.dpToPx(context, 60));

		// Halves the pixel length and the distance together until the bar fits the limit from
		// MapUtil.dpToPx(context, 60). For example, 2000 m at about 126 px becomes 1000 m at 63
		// px. Integer halving truncates, so 25 m becomes 12 m.
		while (imgdistance > maxKM) {
			imgdistance = imgdistance / 2;
			distanceCM = distanceCM / 2;
		}
		
		String distanceText = "" ;
		// Integer division: 2500 m is labeled 2公里 and 1000 m is labeled 1公里. Values below 1000
		// keep the 米 label.
		if(distanceCM>=1000){
			distanceText = distanceCM/1000 + "公里";
		}else{
			distanceText = distanceCM + "米";
		}
		
		// The cast truncates the pixel length, so 31.5 becomes 31.
		return new Object[] { (int) imgdistance, distanceText };
	}

	/**
	 * Drops only the map entry; the layer stays in its MapView, and the next draw for this class
	 * adds a new one.
	 */
	public static void onDestroy(Context context) {
		if (drawLayerMap.get(context.getClass()) != null) {
			drawLayerMap.remove(context.getClass());
		}
	}

	/**
	 * Rebuilt on every call of the picture-marker drawLineAndMeasure and used only there.
	 */
	private static PictureMarkerSymbol symbolImage;

	// 不同层级对应不同距离
	private static int mapLevelTolerance(int levelNum) {
		int distance;
		if (20 == levelNum) {
			distance = 10;
		} else if (19 == levelNum) {
			distance = 25;
		} else if (18 == levelNum) {
			distance = 50;
		} else if (17 == levelNum) {
			distance = 100;
		} else if (16 == levelNum) {
			distance = 200;
		} else if (15 == levelNum) {
			distance = 500;
		} else if (14 == levelNum) {
			distance = 1000;
		} else if (13 == levelNum) {
			distance = 2000;
		} else if (12 == levelNum) {
			distance = 5000;
		} else if (11 == levelNum) {
			distance = 10000;
		} else if (10 == levelNum) {
			distance = 20000;
		} else if (9 == levelNum) {
			distance = 50000;
		} else if (8 == levelNum) {
			distance = 100000;
		} else if (7 == levelNum) {
			distance = 200000;
		} else if (6 == levelNum) {
			distance = 250000;
		} else if (5 == levelNum) {
			distance = 500000;
		} else if (4 == levelNum) {
			distance = 1000000;
		} else if (3 == levelNum) {
			distance = 2000000;
		} else {
			distance = 5000000;
		}
		return distance;
	}

}
