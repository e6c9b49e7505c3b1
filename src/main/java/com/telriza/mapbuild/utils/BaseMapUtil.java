package com.telriza.mapbuild.utils;

import android.content.Context;

import com.esri.android.map.MapView;
import com.telriza.kit.httputil.Apis;
import com.telriza.mapbuild.entity.LayerDetailBean;
import com.telriza.mapbuild.mapenum.BaseMapType;

import java.util.HashMap;

public class BaseMapUtil {

	/**
	 * Static state, so the last call wins for every screen.
	 */
	private static BaseMapType type;// 底图类型
	private static String baseMapUrl;// 底图路径
	private static String baseMapANnotationUrl;// 标注路径

	/**
	 * Layers are keyed by the context's class, so two instances of one screen class share an
	 * entry.
	 */
	public static HashMap<Class, WMTSLayer> baseMapLayerMap = new HashMap<>();
	private static HashMap<Class, WMTSLayer> baseMapANnotationLayerMap = new HashMap<>();

	/**
	 * 加载底图
	 *
	 * @param mapView
	 * @param type
	 * @param baseMapUrl
	 * @param baseMapANnotationUrl
	 */
	private static void AddBaseMap(Context context, MapView mapView,
			BaseMapType type, String baseMapUrl, String baseMapANnotationUrl, String layerXmlName, String mapLabXmlName) {
		BaseMapUtil.type = type;
		// For VERCTOR and IMAGE_2015 these values are overwritten by initMapUrl.
		BaseMapUtil.baseMapUrl = baseMapUrl;
		BaseMapUtil.baseMapANnotationUrl = baseMapANnotationUrl;
		BaseMapUtil.initMapUrl(context, mapView);
	}


	/**
	 * 向地图添加底图，如为影像，则自动添加影像标注
	 *
	 * @param mapView
	 * @param type    地图类型
	 */
	public static void AddBaseMap(Context context, MapView mapView,
			BaseMapType type) {
		AddBaseMap(context, mapView, type, null, null, null, null);
	}

	/**
	 * 向地图添加底图和标注,标注可以为null
	 *
	 * @param mapView
	 * @param baseMapUrl           底图地址，不能为空
	 * @param baseMapANnotationUrl 标注地址
	 */
	public static void AddBaseMap(Context context, MapView mapView,
			String baseMapUrl, String baseMapANnotationUrl) {
		AddBaseMap(context, mapView, BaseMapType.OTHER, baseMapUrl, baseMapANnotationUrl, null, null);
	}


	/**
	 * 向地图添加底图,采用xml本地配置
	 *
	 * @param context 来源
	 * @param mapView 地图
	 * @param layerXmlName 图层配置文件名
	 * @param mapLabXmlName 注记配置文件名
	 */
	public static void AddBaseMap(Context context, String layerXmlName,String mapLabXmlName, MapView mapView) {
		AddBaseMap(context, mapView, BaseMapType.LAYERXMLNAME, null, null, layerXmlName, mapLabXmlName);
	}

	private static void initMapUrl(Context context, MapView mapView) {

		// The old base and annotation layers for this class are removed first, so repeated calls
		// replace layers rather than stack them. A failed removal is only logged, and loading
		// continues.
		if (baseMapLayerMap.get(context.getClass()) != null) {
			try {
				mapView.removeLayer(baseMapLayerMap.get(context.getClass()));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}

		if (baseMapANnotationLayerMap.get(context.getClass()) != null) {
			try {
				mapView.removeLayer(baseMapANnotationLayerMap.get(context.getClass()));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}

		// Only VERCTOR, IMAGE_2015 and OTHER add layers; after a call with any other type,
		// LAYERXMLNAME among them, the map holds no base layer from this class. OTHER adds the
		// caller's base address and, when given, its annotation address.
		switch (type) {
		case VERCTOR:

			baseMapUrl = Apis.url("https://map-tiles.example/services/wmts/emap/default/oss?request=getTile&token=YOUR_TOKEN&");
			baseMapANnotationUrl = Apis.url("https://map-tiles.example/services/wmts/emap_lab/default/oss?request=getTile&token=YOUR_TOKEN&");
			break;

		case IMAGE_2015:
			baseMapUrl = Apis.url("https://map-tiles.example/services/wmts/imgmap/default/oss?request=getTile&token=YOUR_TOKEN&");
			baseMapANnotationUrl = Apis.url("https://map-tiles.example/services/wmts/imgmap_lab/default/oss?request=getTile&token=YOUR_TOKEN&");
			break;
		case OTHER:
			break;
		default:
			return;
		}

		LayerDetailBean bean = new LayerDetailBean();
		bean.init(baseMapUrl);
		WMTSLayer wmtsLayer = new WMTSLayer(bean);
		// Base goes at index 0 and labels at index 1, so the labels draw above the base.
		mapView.addLayer(wmtsLayer, 0);
		// Cached so that the next call, or onDestroy, can find these layers.
		baseMapLayerMap.put(context.getClass(), wmtsLayer);

		// Only the caller's own base map (OTHER) may come without labels.
		if (baseMapANnotationUrl != null) {
			LayerDetailBean annotationBean = new LayerDetailBean();
			annotationBean.init(baseMapANnotationUrl);
			WMTSLayer annotationWmtsLayer = new WMTSLayer(annotationBean);
			mapView.addLayer(annotationWmtsLayer, 1);
			baseMapANnotationLayerMap.put(context.getClass(), annotationWmtsLayer);
		}
		
		
	}

	/**
	 * Drops the cached base-layer and annotation entries. The layers stay on the MapView.
	 */
	public static void onDestroy(Context context) {
		if (baseMapLayerMap.get(context.getClass()) != null) {
			baseMapLayerMap.remove(context.getClass());
		}
		baseMapANnotationLayerMap.remove(context.getClass());
	}

}
