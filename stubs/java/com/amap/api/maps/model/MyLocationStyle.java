/* Stand-in for the AMap map SDK's MyLocationStyle (not served by any registry): how the map's
 * own-location layer behaves (type: 0 show once, 1 locate once and centre, 4 continuous and
 * centred, 5 continuous not centred; interval in ms) and how its dot and accuracy circle look. */
package com.amap.api.maps.model;

public final class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATE = 1;
    /** Key of the error code in the extras of the Location given to onMyLocationChange. */
    public static final String ERROR_CODE = "errorCode";

    private int myLocationType = 4;
    private long interval = 2000;
    private BitmapDescriptor myLocationIcon;
    private int strokeColor = 0xb40391ff;
    private float strokeWidth = 1f;
    private int radiusFillColor = 0x0a0000b4;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public long getInterval() {
        return interval;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }
}
