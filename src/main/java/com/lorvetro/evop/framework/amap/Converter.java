/*
 * Converts AMap's GCJ-02 coordinates to WGS-84 by running the forward WGS-84 to GCJ-02 formula
 * inside a correction loop. The forward formula is toGcj, built from transformLat and
 * transformLon. The class is stateless and has only static methods.
 */
package com.lorvetro.evop.framework.amap;

import com.amap.api.services.core.LatLonPoint;

/**
 * Coordinate conversion from AMap's GCJ-02 back to GPS (WGS-84).
 */
public final class Converter {
    /**
     * toGcj uses A and EE when turning the transform offsets into degrees:
     * A*(1-EE)/(magic*sqrtMagic) for latitude and A/sqrtMagic times cos(latitude) for longitude.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private Converter() {
    }

    /**
     * GCJ-02 to WGS-84, latitude first. GCJ-02 has no closed-form inverse, so the WGS-84 point is
     * refined until its GCJ-02 offset lands on the given point. Points outside China are returned
     * unchanged.
     */
    public static LatLonPoint toWGS84Point(double latitude, double longitude) {
        if (outOfChina(latitude, longitude)) {
            return new LatLonPoint(latitude, longitude);
        }
        double wgsLat = latitude;
        double wgsLon = longitude;
        // Fixed-point correction: each pass maps the guess forward and subtracts the miss. For
        // example, if the guess lands 0.002° north of the target, the next guess moves 0.002°
        // south. There are at most 10 passes, stopping once both misses are under 1e-9 degrees,
        // and the last correction is still applied before the break.
        for (int i = 0; i < 10; i++) {
            double[] gcj = toGcj(wgsLat, wgsLon);
            double dLat = gcj[0] - latitude;
            double dLon = gcj[1] - longitude;
            wgsLat -= dLat;
            wgsLon -= dLon;
            if (Math.abs(dLat) < 1e-9 && Math.abs(dLon) < 1e-9) {
                break;
            }
        }
        return new LatLonPoint(wgsLat, wgsLon);
    }

    private static boolean outOfChina(double lat, double lon) {
        // A plain latitude/longitude rectangle, not a border outline; any point inside it gets
        // converted.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    // WGS-84 to GCJ-02
    private static double[] toGcj(double lat, double lon) {
        // Offsets are computed relative to the fixed origin 105°E, 35°N, then scaled into degrees
        // using A, EE and the sine and cosine of the latitude.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    private static double transformLat(double x, double y) {
        // Math.abs keeps the square root defined for points west of 105°E, where x is negative.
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
