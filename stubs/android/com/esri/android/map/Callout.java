// Stand-in for ArcGIS Runtime's Callout: a view shown on the map just above a map point.
package com.esri.android.map;

import android.view.View;

import com.esri.core.geometry.Point;

public class Callout {

    private final MapView map;
    private View content;
    Point anchor;

    Callout(MapView map) {
        this.map = map;
    }

    public boolean isShowing() {
        return content != null && content.getParent() == map;
    }

    public void hide() {
        if (isShowing()) {
            map.removeView(content);
        }
    }

    public void setContent(View view) {
        boolean showing = isShowing();
        hide();
        content = view;
        if (showing) {
            show(anchor);
        }
    }

    /**
     * The content is added as a bare child view of the map, with no frame or leader, unlike ArcGIS
     * Runtime's callout bubble.
     */
    public void show(Point point) {
        anchor = point;
        if (content != null && !isShowing()) {
            map.addView(content);
        }
        map.requestLayout();
    }

    View getContent() {
        return isShowing() ? content : null;
    }
}
