/*
 * Wraps an Esri MapView that it creates to fill itself, and exposes map actions that mostly
 * forward to static utility classes, handing them the wrapped MapView and the caller's Context.
 * Touch, zoom and status events are routed to one SimpleMapEventListener once
 * setSimpleMapEventListener is called. Single taps are also hit-tested against point and draw
 * layers registered under the context's class. onPause and onDestroy clear per-context state in
 * the utilities and pause the map, and only onDestroy may recycle it.
 */
package com.telriza.mapbuild.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.esri.android.map.Callout;
import com.esri.android.map.Layer;
import com.esri.android.map.MapOnTouchListener;
import com.esri.android.map.MapView;
import com.esri.android.map.TiledLayer;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.android.map.event.OnZoomListener;
import com.esri.android.map.ogc.WMSLayer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.telriza.mapbuild.constants.MapConstants;
import com.telriza.mapbuild.listener.SimpleMapEventListener;
import com.telriza.mapbuild.mapenum.BaseMapType;
import com.telriza.mapbuild.mapenum.MapEventType;
import com.telriza.mapbuild.utils.BaseMapUtil;
import com.telriza.mapbuild.utils.MapDrawUtil;
import com.telriza.mapbuild.utils.MapFileUtil;
import com.telriza.mapbuild.utils.MapLocationLayerUtil;
import com.telriza.mapbuild.utils.MapMeasureUtil;
import com.telriza.mapbuild.utils.MapPointUtil;
import com.telriza.mapbuild.utils.MapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @作用: 地图
 */
public class MapBuild extends RelativeLayout {
	/**
	 * Every constructor calls initBuild, so this is set before any other method runs; it is
	 * public, so callers can also drive the MapView directly.
	 */
	public MapView mapView;
	private Context context;
	/**
	 * Stays null until setSimpleMapEventListener; the handlers installed by initListener read this
	 * field each time an event fires.
	 */
	private SimpleMapEventListener listener;

	public MapBuild(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBuild(context);
	}

	public MapBuild(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBuild(context);
	}

	public MapBuild(Context context) {
		super(context);
		initBuild(context);
	}

	/**
	 * Each call creates a new MapView, adds it as a full-size child and repoints mapView to it.
	 * The background call gives a white map with a red grid.
	 */
	public void initBuild(Context context) {
		this.context = context;
		mapView = new MapView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mapView.setLayoutParams(params);
		addView(mapView);
		mapView.setMapBackground(Color.WHITE, Color.RED, 160, 0);
	}

	/**
	 * @作用 创建地图缓存路径
	 */
	public void setMapCacheFile(String path) {
		MapFileUtil.createMapFile(path);
	}

	// //////////////////////////// 监听器///////////////////////////

	/**
	 * @作用 设置地图监听
	 */
	public void setSimpleMapEventListener(Context context,
			SimpleMapEventListener listener) {
		// Assigned first because initListener returns at once when the field is null; each
		// non-null call installs fresh touch, zoom and status handlers on mapView, replacing
		// earlier ones.
		this.listener = listener;
		this.initListener(context);
	}

	private void layerRf(Layer[] layers) {
		// A null or empty array returns at once.
		if (layers == null || layers.length == 0)
			return;
		for (Layer layer : layers) {
			if (layer instanceof TiledLayer) {
				((TiledLayer) layer).notify();
			}
		}
	}

	/**
	 * @作用: 初始化监听
	 */
	private void initListener(final Context context) {
		if (listener == null)
			return;
		// Each override reports to the listener and then calls super, so the default map gestures
		// still run.
		mapView.setOnTouchListener(new MapOnTouchListener(context, mapView) {
			@Override
			public boolean onSingleTap(MotionEvent e) {
				// Kept so it can be attached to a hit graphic's attributes; onSingleTap receives
				// its own conversion of the same screen coordinates.
				Point point = mapView.toMapPoint(e.getX(), e.getY());
				listener.onSingleTap(
						mapView.toMapPoint(e.getX(), e.getY()),
						e.getX(), e.getY());
				// //////////////////////通用点图层监听/////////////////////
				if (MapPointUtil.pointLayerMap.get(context.getClass()) != null) {
					Graphic graphic = MapPointUtil.findClosestGraphic(
							e.getX(), e.getY(),
							MapPointUtil.pointLayerMap.get(context
							.getClass()), 30);
					if(graphic != null){
						Map<String, Object> attributes = graphic.getAttributes();
					    // The "pt" entry tells the onPointClick receiver where on the map the tap
					    // fell; a miss hides the callout instead.
					    attributes.put("pt", point);
						listener.onPointClick(attributes);
					}else{
						hideCallout();
					}
				}
				// //////////////////////通用点图层监听end/////////////////////
				// //////////////////////绘制点图层监听/////////////////////
				if (MapDrawUtil.drawLayerMap.get(context.getClass()) != null) {
					Graphic graphic = MapDrawUtil.findClosestGraphic(e.getX(),
							e.getY(), MapDrawUtil.drawLayerMap.get(context
									.getClass()), 30);
					if(graphic != null){
						Map<String, Object> attributes = graphic.getAttributes();
						attributes.put("pt", point);
						listener.onPointClick(attributes);
					}else{
						hideCallout();
					}
				}
				// //////////////////////绘制点图层监听end/////////////////////

				return super.onSingleTap(e);
			}

			@Override
			public void onLongPress(MotionEvent e) {
				listener.onLongPress(mapView.toMapPoint(e.getX(), e.getY()));
				hideCallout();
				super.onLongPress(e);
			}

			@Override
			public boolean onDragPointerMove(MotionEvent from, MotionEvent to) {
				listener.OnPanAction(mapView.toMapPoint(from.getX(),
						from.getY()),
						mapView.toMapPoint(to.getX(), to.getY()),
						MapEventType.PAN_PRE_MOVE);
				hideCallout();
				return super.onDragPointerMove(from, to);
			}

			@Override
			public boolean onDragPointerUp(MotionEvent from, MotionEvent to) {
				listener.OnPanAction(mapView.toMapPoint(from.getX(),
						from.getY()),
						mapView.toMapPoint(to.getX(), to.getY()),
						MapEventType.PAN_PRE_UP);
				hideCallout();
				return super.onDragPointerUp(from, to);
			}
		});

		mapView.setOnZoomListener(new OnZoomListener() {

			@Override
			public void preAction(float fx, float fy, double arg2) {
				listener.OnZoomAction(mapView.toMapPoint(fx, fy),
						MapEventType.ZOOM_PRE);
				hideCallout();
			}

			@Override
			public void postAction(float fx, float fy, double arg2) {
				listener.OnZoomAction(mapView.toMapPoint(fx, fy),
						MapEventType.ZOOM_POST);
				hideCallout();
			}
		});

		mapView.setOnStatusChangedListener(new OnStatusChangedListener() {

			@Override
			public void onStatusChanged(Object arg0, STATUS status) {
				// The listener is told first, then center, scale, maximum extent and maximum scale
				// are applied without animation, so any view change the listener makes here is
				// overwritten. Statuses other than these two are ignored.
				if (status == OnStatusChangedListener.STATUS.INITIALIZED) {
					listener.onStatusChanged(MapEventType.INITIALIZED);
					Point MapDefaultPoint = MapConstants.DEFAULT_POINT;
					mapView.centerAt(MapDefaultPoint, false);
					mapView.setScale(MapConstants._DEFAULT_SCALE, false);
					mapView.setMaxExtent(MapConstants.maxEnv);
					mapView.setMaxScale(1127.2338812669166);
				} else if (status == OnStatusChangedListener.STATUS.LAYER_LOADING_FAILED) {
					listener.onStatusChanged(MapEventType.LAYER_LOADING_FAILED);
				}
			}
		});
	}

	/**
	 * @作用 地图缩放 ZOOM_UP 放大、ZOOM_DOWM 缩小
	 * @param type
	 */
	public void mapZoom(MapEventType type) {
		// ZOOM_DOWM zooms out and ZOOM_UP zooms in, both animated; every other MapEventType does
		// nothing.
		if (mapView == null)
			return;
		switch (type) {
		case ZOOM_DOWM:
			mapView.zoomout(true);
			break;
		case ZOOM_UP:
			mapView.zoomin(true);
			break;
		default:
			break;
		}
	}
	
	// ///////////////////////////基本配置end//////////////////////////////////

	// ////////////////////////////面积/长度量///////////////////////////////////
	/**
	 * @作用:不要直接使用此方法，测量图层联动导致 使用方法: Object[ ]
	 *   MapMeasureUtil.scaletoDistance(context,
	 *   mapView);
	 */
	public Object[] scaletoDistance(final Context context) {
		return MapMeasureUtil.scaletoDistance(context, mapView);
	}

	/**
	 * @作用：测量线段
	 * @param context
	 * @param color
	 * @return
	 */
	public double drawLineAndMeasure(final Context context, int color,
			float lineWidth, List<java.util.ArrayList<Point>> polylineArray) {
		return MapMeasureUtil.drawLineAndMeasure(mapView, context, color,
				lineWidth, polylineArray);
	}

	public double drawLineAndMeasure(final Context context, int color, int id,
			float lineWidth, List<java.util.ArrayList<Point>> polylineArray,
			List<Point> ptList) {
		// The overload taking id and ptList forwards both to the matching MapMeasureUtil overload;
		// the result comes straight from it.
		return MapMeasureUtil.drawLineAndMeasure(mapView, context, color, id,
				lineWidth, polylineArray, ptList);
	}

	/**
	 * @作用：绘制、编辑面积
	 * @param context
	 * @return
	 */
	public double drawAreaAndMeasure(final Context context, int color,
			float lineWidth, List<Point> polyList) {
		return MapMeasureUtil.drawAreaAndMeasure(mapView, context, color,
				lineWidth, polyList);
	}

	/**
	 * @作用: 绘制和测量封闭面积
	 */
	public Object[] drawAreaAndZcMeasure(final Context context, int color,
			float lineWidth, List<java.util.ArrayList<Point>> area) {
		return MapMeasureUtil.drawAreaAndZcMeasure(mapView, context, color,
				lineWidth, area);
	}

	public Object[] drawAreaAndZcMeasure(final Context context, int color,
			int id, float lineWidth, List<java.util.ArrayList<Point>> oldPointLayer,
			List<Point> ptLayer) {
		// Forwards to the MapMeasureUtil overload that also takes id and the current point list.
		return MapMeasureUtil.drawAreaAndZcMeasure(mapView, context, color, id,
				lineWidth, oldPointLayer, ptLayer);
	}

	public void measureLayerClean(final Context context) {
		// Clears the measurement state MapMeasureUtil keeps for this context.
		MapMeasureUtil.clear(context);
	}

	// //////////////////////////面积/长度量 end//////////////////////////////////

	// ////////////////////////////通用点绘制///////////////////////////////////
	/**
	 * 通用绘制单点
	 * 
	 * @param context
	 * @param pt
	 * @param i
	 */
	public void pointtoMap(Context context, Point pt, int i) {
		// Forwards with null attributes; the overload below passes caller attributes, which a
		// later tap can get back through onPointClick if the graphic is in the context's point
		// layer.
		MapPointUtil.pointToMap(mapView, context, pt, i, null);
	}

	public void showPoint(Context context, Point pt, int i) {
		MapPointUtil.showPoint(mapView, context, pt, i, null);
	}
	
	public void showPologon(Context context,java.util.ArrayList<Point> ptList){
		MapPointUtil.showPolygon(mapView, context, ptList, null);
	}
	
	/**
	 * 绘制点选图层
	 * 
	 * @param context
	 * @param pt
	 * @param i
	 * @param attributes
	 */
	public void pointtoMap(Context context, Point pt, int i,
			Map<String, Object> attributes) {
		MapPointUtil.pointToMap(mapView, context, pt, i, attributes);
	}

	/**
	 * 通用绘制多点
	 * 
	 * @param context
	 * @param pt
	 * @param i
	 */
	public void pointstoMap(Context context, List<Point> pt, int i) {
		MapPointUtil.pointstoMap(mapView, context, pt, i, null);
	}
	
	
	/**
	 * @Description:绘制点集合（无图层关系）
	 */
	public void pointCollectionToMap(Context context, List<Point> pt, int i){
		// Draws through MapPointUtil's collection path; getSingTagGraphic hit-tests that
		// collection by screen position, and closeCollectionToMap ends it for the context.
		MapPointUtil.pointCollectionToMap(mapView, context, pt, i);
	}
	
	public Graphic getSingTagGraphic(final Context context, float x, float y){
		return MapPointUtil.getSingTagGraphic(context, x, y);
	}
	
	public void closeCollectionToMap(final Context context){
		MapPointUtil.closeCollection(context);
	}

	/**
	 * 绘制点选图层
	 * 
	 * @param context
	 * @param pt
	 * @param i
	 * @param attributes
	 */
	public void pointstoMap(Context context, List<Point> pt, int i,
			Map<String, Object> attributes) {
		MapPointUtil.pointstoMap(mapView, context, pt, i, attributes);
	}

	/**
	 * @作用: /////////////////地图生命周期/////////////////// 清除单点图层
	 */
	public void clearPointLayer(final Context context) {
		MapPointUtil.clearAllPoint(context);
	}

	/**
	 * @作用: 隐藏CallOut
	 */
	public void hideCallout() {
		// Tolerates a missing callout and hides only one that is showing, so the gesture handlers
		// can call this on every event.
		Callout callout = mapView.getCallout();
		if (callout == null)
			return;
		if (callout.isShowing()) {
			callout.hide();
		}
	}

	/**
	 * @作用: 显示CallOut
	 */
	public void showCallout(Point graphicPoint, View view) {
		// Content is replaced before show, so the callout always displays the given view at the
		// given map point.
		Callout callout = mapView.getCallout();
		callout.setContent(view);
		callout.show(graphicPoint);
	}

	// //////////////////////////个人轨迹///////////////////////////////////

	/**
	 * @作用: /////////////////地图生命周期/////////////////// 清除绘图图层
	 */
	public void clearDrawLayer(final Context context) {
		MapDrawUtil.clearAllPoint(context);
	}

	public void createOrUpdataLocationLayer(Context context, Point pt,
			int i) {
		// Forwards the wrapped MapView, the point and the int flag to
		// MapLocationLayerUtil.createLocation.
		MapLocationLayerUtil.createLocation(mapView, context, pt, i);
	}
	
	/**
	 * @作用: 设置是否定位
	 */
	public void setIsNeedCurrentLocation(Context context, Boolean isNeed) {
		MapLocationLayerUtil.setIsNeedCurrentLocation(context, isNeed);
	}

	/**
	 * @作用: 设置是否移动到默认位置
	 */
	public void setIsNeedMoveDefult(Context context, Boolean isNeed) {
		MapLocationLayerUtil.setIsNeedMoveDefult(context, isNeed);
	}

	/**
	 * @作用: 更新定位标识图层
	 */
	public void updataLocationLayer(Context context, MapView mapView, Point pt) {
		// Uses the MapView passed in rather than the wrapped field, so the caller chooses which
		// map gets the update.
		MapLocationLayerUtil.updataLocation(context, mapView, pt);
	}

	// //////////////////////////个人轨迹///////////////////////////////////
	// ////////////////////////////底图//////////////////////////////////////
	/**
	 * @作用: 添加底图文件服务
	 * @param context
	 * @param layerType
	 */
	public void addBaseMap(final Context context, BaseMapType layerType) {
		// The three addBaseMap overloads differ only in parameter order and forward to the
		// matching BaseMapUtil.AddBaseMap overloads.
		BaseMapUtil.AddBaseMap(context, mapView, layerType);
	}

	
	/**
	 * @作用: 添加WMS图层（坐标系 4326）
	 * @param url
	 */
	public void addWmsLayer(String url) {
		//指明服务地址
		WMSLayer kjLayer = new WMSLayer(
				url, SpatialReference.create(4326));
		//加载图层
		mapView.addLayer(kjLayer);
	}
	/**
	 * @作用: 添加底图文件服务
	 * @param context
	 * @param url
	 */
	public void addBaseMap(final Context context, String url, String name) {
		BaseMapUtil.AddBaseMap(context, mapView, url, name);
	}

	/**
	 * @作用: 添加底图文件服务
	 * @param context
	 */
	public void addBaseMap(String url, String name, final Context context) {
		BaseMapUtil.AddBaseMap(context, url, name, mapView);
	}

	// ////////////////////////////图层绘制///////////////////////////////////
	/**
	 * @作用：绘制线段
	 * @param context
	 * @param listSearch
	 */
	public void drawLineToMap(Context context, List<Point> listSearch,
			int color, float width, SimpleLineSymbol.STYLE lineStyle) {
		MapDrawUtil.drawLineToMap(context, mapView, listSearch, color, width,
				lineStyle);
	}

	/**
	 * @作用:绘制单个点
	 */
	public void drawPointToMap(Context context, Point pt, int color) {
		MapDrawUtil.drawPointToMap(context, mapView, pt, color);
	}
	/**
	 * @作用: 绘制点击点
	 * @param context
	 * @param pt
	 */
	public void drawPointClickToMap(Context context, Point pt, int color) {
		MapDrawUtil.drawPointClickToMap(context, mapView, pt, color);
	}

	public void clearClickToMap(final Context context){
		MapDrawUtil.clearClickPoint(context);
	}
	/**
	 * @作用:绘制批量点
	 */
	public void drawPointsToMap(Context context, List<Point> ptStrArray,
			int color) {
		MapDrawUtil
				.drawPointsToMap(context, mapView, ptStrArray, color);
	}

	/**
	 * @作用：绘制线段
	 * @param context
	 * @return
	 */
	public double drawLineToMap(Context context, int color, float width,
			List<Point> polyline) {
		// Returns whatever double MapDrawUtil.drawLineToMap computes for the drawn line.
		return MapDrawUtil.drawLineToMap(mapView, context, color, width,
				polyline);
	}

	/**
	 * @作用：绘制面
	 * @param context
	 * @return
	 */
	public double drawAreaToMap(Context context, int color, float lineWidth,
			List<Point> ptList) {
		return MapDrawUtil.drawAreaToMap(mapView, context,color,lineWidth, ptList);
	}

	/**
	 * @作用: 绘制单个点
	 * @param context
	 * @param pt
	 * @param pictureSymbol
	 */
	public void drawPointToMap(Context context, Point pt, PictureMarkerSymbol pictureSymbol) {
		MapDrawUtil.drawPointToMap(context, mapView, pt, pictureSymbol);
	}

	// 绘制多边形
	public void drawPolygonsToMap(Context context,
			ArrayList<Map<String, Object>> info, ArrayList<List<Point>> polygonsToShow) {
		MapDrawUtil.drawPolygonsToMap(mapView, context, info, polygonsToShow);
	}

	// 绘制带属性的批量点
	public void drawPointsToMap(Context context, List<Point> pt, int i,
			ArrayList<Map<String, Object>> info) {
		// Unlike the other drawPointsToMap overload, this goes through MapPointUtil.ptstoMap,
		// passing one info map per point.
		MapPointUtil.ptstoMap(mapView, context, pt, i, info);
	}

	// //////////////////////////////图层绘制///////////////////////////////////

	/**
	 * 获取当前地图范围
	 * 
	 * @return
	 */
	public String getMapExtent() {
		if (mapView == null) {
			return null;
		}
		Envelope ev = new Envelope();
		// Fills ev with the bounding box of the visible area. For x from 100 to 200 and y from 30
		// to 60 the result is "100.0,30.0,200.0,60.0".
		mapView.getExtent().queryEnvelope(ev);
		return ev.getXMin() + "," + ev.getYMin() + "," + ev.getXMax() + ","
				+ ev.getYMax();
	}

	/**
	 * 获取地图宽高
	 * 
	 * @return
	 */
	public String getMaDpi() {
		if (mapView == null) {
			return null;
		}
		// Gives the view size in pixels with a fixed third field, e.g. a 1080 by 1920 view gives
		// "1080,1920,0"; before layout both sizes are 0.
		return mapView.getWidth() + "," + mapView.getHeight() + ",0";
	}

	/**
	 * @作用：获取地图分辨率
	 * @return
	 */
	public double getMapResolution() {
		if (mapView == null) {
			return 0.0;
		}
		return mapView.getResolution();
	}

	/**
	 * @作用: /////////////////地图生命周期/////////////////// 地图销毁
	 */
	public void onDestroy(final Context context) {
		// Per-context utility state is cleared before the map is paused. The MapView is recycled
		// only when the context is not an Activity or the Activity is finishing; otherwise it is
		// just paused.
		BaseMapUtil.onDestroy(context);
		MapLocationLayerUtil.onDestroy(context);
		MapPointUtil.onDestroy(context);
		MapDrawUtil.onDestroy(context);
		MapMeasureUtil.onDestroy(context);
		mapView.pause();
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			mapView.recycle();
		}
	}

	/**
	 * @作用: 地图停止
	 */
	public void onPause(final Context context) {
		// Only the point and draw utilities are cleared here; base map, location and measure state
		// are kept for unpause.
		MapPointUtil.onDestroy(context);
		MapDrawUtil.onDestroy(context);
		mapView.pause();
	}

	/**
	 * @作用: 地图开始
	 */
	public void unpause(final Context context) {
		// The context argument is not used; only the MapView resumes.
		mapView.unpause();
	}

	// /////////////////////////配置方法/////////////////////////////////////

	public void moveTo(Point pt){
		if(pt == null) return;
		// centerAt takes latitude then longitude, so the point's y is used as latitude and x as
		// longitude, with animation; a null point does nothing.
		mapView.centerAt(pt.getY(), pt.getX(), true);
	}

	public Point getMapCenter(){
		return mapView.getCenter();
	}


	/**
	 * @Description: 地图截图生成本地图片到图库
	 */
	public Uri getMapScreenshot(){
		return MapUtil.saveMapScreenshot(mapView);
	}

	/**
	 * @Description: 地图截图到指定位置
	 */
	public File getMapScreenshot(View screenView){
		return MapUtil.saveMapScreenshot(mapView, screenView);
	}

	/**
	 * @作用：获取比例尺
	 * @return
	 */
	public double getMapScale() {
		if (mapView == null) {
			return 0.0;
		}
		return mapView.getScale();
	}
	
	/**
	 * @Description: 设置地图等级
	 */
	public void setMapLevel(double level){
		// The argument goes straight to setScale, so it is applied as a map scale rather than a
		// level index.
		mapView.setScale(level);
	}

	/**获取最上层 GroupLayer 名称
	 * @return
	 */
	public String getTopGroupLayerLable() {

		// Scans from the last layer in getLayers(), the most recently added, down to the first.
		// The first name ending in "_group" is returned without those 6 characters, e.g.
		// "roads_group" gives "roads"; "" means no layer matched.
		com.esri.android.map.Layer[] layerList = mapView.getLayers();
		for(int i = layerList.length-1; i >= 0; --i) {
			Layer expandLayer = layerList[i];

			// TextUtils.isEmpty also guards against a null layer name before endsWith is called.
			if(!TextUtils.isEmpty(expandLayer.getName()) && expandLayer.getName().endsWith("_group")){
				return  expandLayer.getName().substring(0, expandLayer.getName().length() - 6);
			}
		}

		return "";
	}
}
