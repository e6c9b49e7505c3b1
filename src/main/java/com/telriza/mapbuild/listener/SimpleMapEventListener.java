/*
 * Implements all six MapEventListener callbacks with empty bodies, so a subclass can override just
 * the events it handles while every other map event is received and ignored.
 */
package com.telriza.mapbuild.listener;

import com.esri.core.geometry.Point;
import com.telriza.mapbuild.mapenum.MapEventType;

import java.util.Map;

/**
 * 空接口适配，空实现地图的回调事件
 */

public class SimpleMapEventListener implements MapEventListener {

    @Override
    public void onStatusChanged(MapEventType type) {

    }

    @Override
    public void OnPanAction(Point oldCentre, Point currentCentre, MapEventType eventType) {

    }

    @Override
    public void OnZoomAction(Point currentCentre, MapEventType eventType) {

    }

    @Override
    public void onSingleTap(Point point, float rawPointX, float rawPointY) {

    }

    @Override
    public void onLongPress(Point point) {

    }

	@Override
	public void onPointClick(Map<String, Object> map) {
		
	}

}
