// Stand-in for ArcGIS Runtime's SimpleLineSymbol: a line of a colour, width and style.
package com.esri.core.symbol;

public class SimpleLineSymbol implements Symbol {

    private final int color;
    private final float width;
    private final STYLE style;

    public SimpleLineSymbol(int color, float width) {
        this(color, width, STYLE.SOLID);
    }

    public SimpleLineSymbol(int color, float width, STYLE style) {
        this.color = color;
        this.width = width;
        this.style = style;
    }

    public enum STYLE {
        SOLID
    }
}
