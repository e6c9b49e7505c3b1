// Stand-in for ArcGIS Runtime's AreaUnit, which the served esri-geometry-api lacks; only the square metre exists.
package com.esri.core.geometry;

public class AreaUnit extends Unit {

    public static final class Code {
        public static final int SQUARE_METER = 109404;
    }
}
