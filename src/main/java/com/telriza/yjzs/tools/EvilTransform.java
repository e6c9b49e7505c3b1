/*
 * Converts GCJ-02 coordinates back to WGS-84. Only the forward formula (wgs84ToGcj02) is coded, so
 * the inverse is found by iteration. Each round runs the current guess forward, measures how far
 * it lands from the input, and shifts the guess back by that error. gcj02To4490 reuses the same
 * result.
 */
package com.telriza.yjzs.tools;

/**
 * 坐标转换：GCJ-02（定位结果）转 WGS-84 / CGCS2000（EPSG:4490）
 */
public class EvilTransform {

    /**
     * Used only in wgs84ToGcj02 to turn the polynomial offsets into degrees.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * GCJ-02 转 WGS-84，反复逼近直到误差小于 1e-9 度
     */
    public static SimpleCoodinates gcj02ToWgs84(double lat, double lon) {
        // Points outside the rectangle checked by outOfChina are returned unchanged.
        if (outOfChina(lat, lon)) {
            return new SimpleCoodinates(lat, lon);
        }
        double wgsLat = lat;
        double wgsLon = lon;
        // The first guess is the GCJ input itself. For example, if the forward run of the guess
        // lands 0.002° north of the input, the guess moves 0.002° south. The loop runs at most 30
        // rounds, and the last guess is returned even if the 1e-9 tolerance was not reached.
        for (int i = 0; i < 30; i++) {
            double[] gcj = wgs84ToGcj02(wgsLat, wgsLon);
            double dLat = gcj[0] - lat;
            double dLon = gcj[1] - lon;
            wgsLat -= dLat;
            wgsLon -= dLon;
            if (Math.abs(dLat) < 1e-9 && Math.abs(dLon) < 1e-9) {
                break;
            }
        }
        return new SimpleCoodinates(wgsLat, wgsLon);
    }

    /**
     * GCJ-02 转 CGCS2000 经纬度（EPSG:4490）；CGCS2000 与 WGS-84 相差在厘米级，按 WGS-84 处理
     */
    public static SimpleCoodinates gcj02To4490(double lat, double lon) {
        return gcj02ToWgs84(lat, lon);
    }

    private static double[] wgs84ToGcj02(double lat, double lon) {
        // Offsets are computed relative to 105°E, 35°N, so x and y are degrees from that point.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // Latitude is divided by the meridian radius A(1-EE)/magic^1.5 and longitude by the
        // parallel radius A·cos(lat)/sqrt(magic), converting the offsets to degrees.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    private static boolean outOfChina(double lat, double lon) {
        // A plain bounding rectangle, not a border test.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
