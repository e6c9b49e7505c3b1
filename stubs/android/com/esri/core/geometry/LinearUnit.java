// Stand-in for ArcGIS Runtime's LinearUnit, which the served esri-geometry-api lacks; only the metre exists.
package com.esri.core.geometry;

public class LinearUnit extends Unit {

    public static final class Code {
        public static final int METER = 9001;
    }
}
