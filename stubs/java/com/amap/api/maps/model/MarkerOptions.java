/* Stand-in for the AMap map SDK's MarkerOptions (not served by any registry): the fluent
 * description of a marker passed to AMap.addMarker. */
package com.amap.api.maps.model;

public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    String title;
    String snippet;
    boolean draggable;
    float rotateAngle;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /**
     * Marker ignores this flag, so no marker here can be dragged; in the SDK, true makes the
     * marker draggable.
     */
    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions rotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        return this;
    }
}
