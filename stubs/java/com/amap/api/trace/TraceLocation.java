/* Stand-in for the AMap trace SDK's TraceLocation (not served by any registry): one recorded
 * point of a track. */
package com.amap.api.trace;

public class TraceLocation {
    private double latitude;
    private double longitude;

    public TraceLocation() {
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    double getLatitude() {
        return latitude;
    }

    double getLongitude() {
        return longitude;
    }
}
