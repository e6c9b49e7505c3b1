// Stand-in that shadows esri-geometry-api's GeometryEngine: ArcGIS Runtime's geodesic length and area, which the
// served jar lacks, plus the two ESRI-shape members that the jar's own geometry serializers call.
package com.esri.core.geometry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GeometryEngine {

    private static final double A = 6378137.0;
    private static final double F = 1 / 298.257223563;
    private static final double E2 = F * (2 - F);
    private static final double E = Math.sqrt(E2);

    /**
     * Geodesic length in metres of a Polyline, or perimeter of a Polygon (each ring closed), whose
     * coordinates are longitude/latitude degrees. Only the metre exists as unit, so unit changes nothing.
     */
    public static double geodesicLength(Geometry geometry, SpatialReference sr, LinearUnit unit) {
        if (!(geometry instanceof MultiPath)) {
            return 0;
        }
        MultiPath paths = (MultiPath) geometry;
        double length = 0;
        for (int p = 0; p < paths.getPathCount(); p++) {
            int start = paths.getPathStart(p);
            int end = paths.getPathEnd(p);
            for (int i = start + 1; i < end; i++) {
                length += SpatialReferenceImpl.geodesicDistanceOnWGS84Impl(paths.getPoint(i - 1), paths.getPoint(i));
            }
            if (geometry instanceof Polygon && end - start > 1) {
                length += SpatialReferenceImpl.geodesicDistanceOnWGS84Impl(paths.getPoint(end - 1), paths.getPoint(start));
            }
        }
        return length;
    }

    /**
     * Area in square metres of a Polygon in longitude/latitude degrees on the WGS84 ellipsoid. Each ring is taken
     * to the authalic sphere (same surface area) and its spherical excess summed edge by edge; every ring counts
     * as an area of its own, whichever way it turns.
     */
    public static double geodesicArea(Geometry geometry, SpatialReference sr, AreaUnit unit) {
        if (!(geometry instanceof Polygon)) {
            return 0;
        }
        Polygon polygon = (Polygon) geometry;
        double qPole = q(1);
        double area = 0;
        for (int p = 0; p < polygon.getPathCount(); p++) {
            int start = polygon.getPathStart(p);
            int end = polygon.getPathEnd(p);
            double excess = 0;
            for (int i = start; i < end; i++) {
                Point2D from = polygon.getXY(i);
                Point2D to = polygon.getXY(i + 1 < end ? i + 1 : start);
                double dLon = Math.toRadians(Math.IEEEremainder(to.x - from.x, 360));
                double t1 = Math.tan(authalic(from.y, qPole) / 2);
                double t2 = Math.tan(authalic(to.y, qPole) / 2);
                excess += 2 * Math.atan2(Math.tan(dLon / 2) * (t1 + t2), 1 + t1 * t2);
            }
            area += Math.abs(excess);
        }
        return area * A * A * qPole / 2;
    }

    private static double authalic(double latDegrees, double qPole) {
        return Math.asin(Math.max(-1, Math.min(1, q(Math.sin(Math.toRadians(latDegrees))) / qPole)));
    }

    private static double q(double sinLat) {
        double es = E * sinLat;
        return (1 - E2) * (sinLat / (1 - es * es) - Math.log((1 - es) / (1 + es)) / (2 * E));
    }

    public static byte[] geometryToEsriShape(Geometry geometry) {
        return OperatorExportToESRIShape.local().execute(0, geometry).array();
    }

    public static Geometry geometryFromEsriShape(byte[] shape, Geometry.Type type) {
        return OperatorImportFromESRIShape.local().execute(ShapeImportFlags.ShapeImportNonTrusted, type,
                ByteBuffer.wrap(shape).order(ByteOrder.LITTLE_ENDIAN));
    }
}
