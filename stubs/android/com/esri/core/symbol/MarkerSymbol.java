// Stand-in for ArcGIS Runtime's MarkerSymbol: the symbol of a point graphic.
package com.esri.core.symbol;

public abstract class MarkerSymbol implements Symbol {
}
