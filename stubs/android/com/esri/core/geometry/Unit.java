// Stand-in for ArcGIS Runtime's Unit, which the served esri-geometry-api lacks: a unit made from its well-known id.
package com.esri.core.geometry;

public abstract class Unit {

    /**
     * 9001 gives the metre and 109404 the square metre, the only units the app asks for.
     */
    public static Unit create(int wkid) {
        if (wkid == LinearUnit.Code.METER) {
            return new LinearUnit();
        }
        if (wkid == AreaUnit.Code.SQUARE_METER) {
            return new AreaUnit();
        }
        throw new IllegalArgumentException("unknown unit " + wkid);
    }
}
