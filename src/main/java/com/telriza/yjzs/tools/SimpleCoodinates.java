/*
 * Immutable latitude/longitude pair, serializable for Intent extras.
 */
package com.telriza.yjzs.tools;

import java.io.Serializable;

/**
 * 经纬度坐标（纬度在前），可放入 Intent 传递
 */
public class SimpleCoodinates implements Serializable {

    /**
     * Latitude first, matching the constructor order.
     */
    private final double lat;
    private final double lon;

    public SimpleCoodinates(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
