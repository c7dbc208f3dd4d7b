/* Part of the AMap location SDK stand-in (not served by any registry), with no counterpart in the
 * SDK: the device position that the stand-in's location client and the map's own-location layer
 * report. There is no GPS here, so the position is a setting: DeviceFix.set(lat, lng) (GCJ-02),
 * else the system property "amap.location" ("lat,lng"), else a fixed point (Shenzhen Civic
 * Center). DeviceFix.setError(code) makes every fix fail with that code until reset(). */
package com.amap.api.location;

import com.amap.api.services.core.Places;

public final class DeviceFix {
    private static final double DEFAULT_LATITUDE = 22.543099;
    private static final double DEFAULT_LONGITUDE = 114.057868;
    private static final float ACCURACY_METRES = 30f;

    private static volatile double[] position;
    private static volatile int errorCode;

    private DeviceFix() {
    }

    public static void set(double latitude, double longitude) {
        position = new double[]{latitude, longitude};
    }

    public static void setError(int code) {
        errorCode = code;
    }

    public static void reset() {
        position = null;
        errorCode = 0;
    }

    /** A new fix taken now from the setting, with the address of the nearest known place. */
    public static AMapLocation next() {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        int code = errorCode;
        if (code != 0) {
            location.setErrorCode(code);
            return location;
        }
        double[] p = current();
        location.setLatitude(p[0]);
        location.setLongitude(p[1]);
        location.setAccuracy(ACCURACY_METRES);
        Places.Place place = Places.nearest(p[0], p[1]);
        if (place != null && Places.distance(p[0], p[1], place.latitude, place.longitude) < 50000) {
            location.setAddressFields(place.province, place.city, place.district, place.address, "",
                    place.name, place.province + place.city + place.district + place.address + place.name + "附近");
        }
        location.setErrorCode(0);
        return location;
    }

    private static double[] current() {
        double[] p = position;
        if (p != null) {
            return p;
        }
        String prop = System.getProperty("amap.location");
        if (prop != null) {
            String[] parts = prop.split(",");
            if (parts.length == 2) {
                try {
                    return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
                } catch (NumberFormatException ignored) {
                    // falls back to the fixed point
                }
            }
        }
        return new double[]{DEFAULT_LATITUDE, DEFAULT_LONGITUDE};
    }
}
