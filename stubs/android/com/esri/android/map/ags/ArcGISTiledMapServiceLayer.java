// Stand-in for ArcGIS Runtime's ArcGISTiledMapServiceLayer: a tiled layer of an ArcGIS map service; the app only
// tests for this type and asks its current level.
package com.esri.android.map.ags;

import com.esri.android.map.TiledServiceLayer;

public abstract class ArcGISTiledMapServiceLayer extends TiledServiceLayer {

    ArcGISTiledMapServiceLayer(boolean initLayer) {
        super(initLayer);
    }
}
