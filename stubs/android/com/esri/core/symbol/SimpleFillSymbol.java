// Stand-in for ArcGIS Runtime's SimpleFillSymbol: an area filled with a colour, with an outline.
package com.esri.core.symbol;

public class SimpleFillSymbol implements Symbol {

    private final int color;
    private SimpleLineSymbol outline;

    public SimpleFillSymbol(int color) {
        this.color = color;
    }

    public void setOutline(SimpleLineSymbol outline) {
        this.outline = outline;
    }
}
