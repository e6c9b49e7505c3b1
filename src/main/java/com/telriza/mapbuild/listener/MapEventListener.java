package com.telriza.mapbuild.listener;

import com.esri.core.geometry.Point;
import com.telriza.mapbuild.mapenum.MapEventType;

import java.util.Map;

/**
 * 地图事件监听器
 *
 */
public interface MapEventListener {
	
	
	/**
	 * 地图状态变化回调事件
	 * @param type
	 */
	void onStatusChanged(MapEventType type);
	
	
	 /**
     * 地图移动发生的事件回调方法
     *
     * @param oldCentre        移动前，地图中心点
     * @param currentCentre    移动后，地图中心点
     * @param eventType        地图事件类型
     */
    void OnPanAction(Point oldCentre, Point currentCentre, MapEventType eventType);

    /**
     * 地图缩放发生的事件回调方法
     *
     * @param currentCentre 地图中心点
     * @param eventType     地图事件类型
     */
    void OnZoomAction(Point currentCentre, MapEventType eventType);
	
	
    /**
     * 单击地图事件回调方法
     *
     * @param point     单击处的点
     * @param rawPointX 屏幕横坐标
     * @param rawPointY 屏幕纵坐标
     */
    void onSingleTap(Point point, float rawPointX, float rawPointY);
    
    
    /**
     * 长按地图事件回调方法
     *
     * @param point     长按处的点
     */
    void onLongPress(Point point);
    
    /**
     * 点击矢量图层的回调
     * @param map
     */
    void onPointClick(Map<String, Object> map);
    
    
    
}
