// Stand-in for ArcGIS Runtime's Symbol: how a graphic is drawn.
package com.esri.core.symbol;

public interface Symbol {
}
