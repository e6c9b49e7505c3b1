// Stand-in for ArcGIS Runtime's TiledLayer: a layer drawn from tiles.
package com.esri.android.map;

public abstract class TiledLayer extends Layer {
}
