/*
 * Shows a location marker on a MapView in one graphics layer per context class, held in static
 * maps, and recenters the map once per page lifecycle. createLocation must run before
 * updataLocation, which does nothing until both the layer and the shared marker symbol exist. Two
 * per-class flags, which onDestroy resets to true, decide whether the next draw moves the map.
 */
package com.telriza.mapbuild.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.telriza.mapbuild.constants.MapConstants;

import java.util.HashMap;

public class MapLocationLayerUtil {
	/**
	 * Keyed by the context's class, so all instances of the same class share one layer and one
	 * pair of flags.
	 */
	public static HashMap<Class, GraphicsLayer> locationLayerMap = new HashMap<Class, GraphicsLayer>();
	public static HashMap<Class,Boolean> isNeedCurrentLocationMap = new HashMap<Class,Boolean>();
	public static HashMap<Class,Boolean> isNeedMoveDefultMap = new HashMap<Class,Boolean>();
	
	/**
	 * Built from drawid only on the very first createLocation call, then reused for every class;
	 * later drawid values are ignored.
	 */
	private static PictureMarkerSymbol mMarkerSymbol;
	
	public static void createLocation(MapView mapviewer,Context context,Point currentLoaction,int drawid){
		
		if(locationLayerMap.get(context.getClass()) == null){
			System.out.println("----------sbbbbbbbb2222");
			int layinnums = mapviewer.getLayers().length;
			GraphicsLayer gsLayer = new GraphicsLayer();
			// Inserting at an index equal to the current layer count puts the marker layer above
			// all existing layers.
			mapviewer.addLayer(gsLayer, layinnums);
			locationLayerMap.put(context.getClass(), gsLayer);
		} else {
			System.out.println("----------sbbbbbbbb");
			locationLayerMap.get(context.getClass()).removeAll();
		}
		
		Drawable dr=null ;
		if(mMarkerSymbol == null) {
			System.out.println("----------sbbbbbbbb2");
			
			dr = MapUtil.getDrawableRes(context, drawid);
			mMarkerSymbol = new PictureMarkerSymbol(dr);
		}
		Graphic gs = new Graphic(currentLoaction, mMarkerSymbol,null);
		locationLayerMap.get(context.getClass()).addGraphic(gs);
		
		currentLocation(context, mapviewer, currentLoaction);
	}
	
	//默认true 移动到当前坐标 每次刚创建页面的时候 都要设置下
	public static void setIsNeedCurrentLocation(Context context,Boolean isNeed){
		isNeedCurrentLocationMap.put(context.getClass(), isNeed);
	}
	//默认true 移动回默认坐标 每次刚创建页面的时候 都要设置下 
	public static void setIsNeedMoveDefult(Context context,Boolean isNeed){
		isNeedMoveDefultMap.put(context.getClass(), isNeed);
	}
	
	/**
	 * A missing flag counts as true. With both flags unset, the map first centers on the location
	 * with Y passed before X, then immediately on DEFAULT_POINT, so the default wins. Both flags
	 * then become false, and later updates leave the map where it is.
	 */
	private static void currentLocation(Context context,MapView mapviewer, Point currentLoaction){
		if (mapviewer == null) {
			return;
		}
		
		if(isNeedCurrentLocationMap.get(context.getClass()) == null || isNeedCurrentLocationMap.get(context.getClass())){
			mapviewer.centerAt(currentLoaction.getY(),
					currentLoaction.getX(), true);
			isNeedCurrentLocationMap.put(context.getClass(), false);
		}
		
		if(isNeedMoveDefultMap.get(context.getClass()) == null || isNeedMoveDefultMap.get(context.getClass())){
			mapviewer.centerAt(MapConstants.DEFAULT_POINT, true);
			isNeedMoveDefultMap.put(context.getClass(), false);
		}
	}

	public static void updataLocation(Context context,MapView mapviewer,Point loaction){
		if(locationLayerMap.get(context.getClass()) != null && mMarkerSymbol != null){
			locationLayerMap.get(context.getClass()).removeAll();
			Graphic gs = new Graphic(loaction, mMarkerSymbol,null);
			locationLayerMap.get(context.getClass()).addGraphic(gs);
			currentLocation(context, mapviewer, loaction);
		}
	}
	
	/**
	 * Drops only the map entry; the layer itself stays added to its MapView.
	 */
	public static void onDestroy(Context context){
		if(locationLayerMap.get(context.getClass()) != null){
			locationLayerMap.remove(context.getClass());
		}
		isNeedMoveDefultMap.put(context.getClass(), true);
		isNeedCurrentLocationMap.put(context.getClass(), true);
	}
}
