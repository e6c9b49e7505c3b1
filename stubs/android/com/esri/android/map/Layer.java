// Stand-in for ArcGIS Runtime's Layer: a handle, a spatial reference and full extent, and a status that is reported
// to the map the layer is on (on the main thread).
package com.esri.android.map;

import android.os.Handler;
import android.os.Looper;

import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;

import java.util.concurrent.atomic.AtomicLong;

public abstract class Layer {

    private static final AtomicLong HANDLES = new AtomicLong();

    protected long nativeHandle;
    volatile OnStatusChangedListener.STATUS status;
    OnStatusChangedListener.STATUS reported;
    volatile SpatialReference spatialReference;
    volatile Envelope fullExtent;
    MapView map;

    /**
     * The stand-in's layers carry no service name.
     */
    public String getName() {
        return null;
    }

    public long getID() {
        return nativeHandle;
    }

    protected long create() {
        return HANDLES.incrementAndGet();
    }

    protected void initLayer() {
        changeStatus(OnStatusChangedListener.STATUS.INITIALIZED);
    }

    protected void changeStatus(OnStatusChangedListener.STATUS status) {
        this.status = status;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (map != null) {
                    map.layerStatusChanged(Layer.this);
                }
            }
        });
    }

    public void setDefaultSpatialReference(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public void setFullExtent(Envelope fullExtent) {
        this.fullExtent = fullExtent;
    }
}
