// Stand-in for ArcGIS Runtime's OnZoomListener: told before and after the map zooms about a screen point.
package com.esri.android.map.event;

public interface OnZoomListener {

    void preAction(float pivotX, float pivotY, double factor);

    void postAction(float pivotX, float pivotY, double factor);
}
