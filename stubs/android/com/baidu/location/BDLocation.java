package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (a device service that no Maven registry
 * serves): one fix in GCJ-02 coordinates with the SDK's result code.
 */
public class BDLocation {

    /** Fix from the GPS provider. */
    public static final int TypeGpsLocation = 61;
    /** No provider could be asked (none present or no permission). */
    public static final int TypeCriteriaException = 62;
    /** The last fix the device kept. */
    public static final int TypeCacheLocation = 65;
    /** Fix from the network provider. */
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final double latitude;
    private final double longitude;
    private final int locType;

    public BDLocation(double latitude, double longitude, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }
}
