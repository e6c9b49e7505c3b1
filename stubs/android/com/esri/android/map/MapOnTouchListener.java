// Stand-in for ArcGIS Runtime's MapOnTouchListener: turns touches on the map into single taps, long presses, drags
// that pan the map and pinches that zoom it, each through a method a subclass may override and call.
package com.esri.android.map;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class MapOnTouchListener implements View.OnTouchListener {

    private final MapView map;
    private final GestureDetector gestures;
    private final ScaleGestureDetector pinch;
    private MotionEvent dragStart;
    private float lastX;
    private float lastY;
    private double pinchFactor = 1;

    public MapOnTouchListener(Context context, MapView view) {
        map = view;
        // A double tap does not zoom here, unlike ArcGIS Runtime, and a pinch zooms the map once,
        // when it ends, not while the fingers move.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onSingleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                MapOnTouchListener.this.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent from, MotionEvent to, float distanceX, float distanceY) {
                if (pinch.isInProgress()) {
                    return false;
                }
                dragStart = from;
                return onDragPointerMove(from, to);
            }
        });
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                pinchFactor *= detector.getScaleFactor();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                map.zoomBy(detector.getFocusX(), detector.getFocusY(), pinchFactor);
                pinchFactor = 1;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            dragStart = null;
        }
        pinch.onTouchEvent(event);
        gestures.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && dragStart != null) {
            onDragPointerUp(dragStart, event);
            dragStart = null;
        }
        return true;
    }

    public boolean onSingleTap(MotionEvent point) {
        return false;
    }

    public void onLongPress(MotionEvent point) {
    }

    /**
     * Pans the map by the finger's move since the last call.
     */
    public boolean onDragPointerMove(MotionEvent from, MotionEvent to) {
        map.panBy(lastX - to.getX(), lastY - to.getY());
        lastX = to.getX();
        lastY = to.getY();
        return true;
    }

    public boolean onDragPointerUp(MotionEvent from, MotionEvent to) {
        return true;
    }
}
