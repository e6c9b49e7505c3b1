// Stand-in for ArcGIS Runtime's WMSLayer: an OGC WMS overlay of a service address in a spatial reference; the
// stand-in fetches no images from it.
package com.esri.android.map.ogc;

import com.esri.android.map.Layer;
import com.esri.core.geometry.SpatialReference;

public class WMSLayer extends Layer {

    private final String url;

    public WMSLayer(String url, SpatialReference spatialReference) {
        this.url = url;
        setDefaultSpatialReference(spatialReference);
        nativeHandle = create();
        initLayer();
    }
}
