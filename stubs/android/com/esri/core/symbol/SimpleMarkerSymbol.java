// Stand-in for ArcGIS Runtime's SimpleMarkerSymbol: a point drawn as a coloured shape of a size in pixels.
package com.esri.core.symbol;

public class SimpleMarkerSymbol extends MarkerSymbol {

    private final int color;
    private final int size;
    private final STYLE style;

    public SimpleMarkerSymbol(int color, int size, STYLE style) {
        this.color = color;
        this.size = size;
        this.style = style;
    }

    public enum STYLE {
        CIRCLE
    }
}
