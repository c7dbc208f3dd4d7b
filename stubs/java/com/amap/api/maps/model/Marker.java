/* Stand-in for the AMap map SDK's Marker (not served by any registry): a point icon on the map
 * with a mutable position, icon, rotation, z-index, title/snippet and a free tag object. */
package com.amap.api.maps.model;

/**
 * Setting the position, icon, rotation or z-index stores the value and asks the host map to
 * redraw. Title, snippet and the tag object are only stored. remove and showInfoWindow pass the
 * work to the host.
 */
public final class Marker {
    private final OverlayHost host;
    private volatile LatLng position;
    private volatile BitmapDescriptor icon;
    private volatile float rotateAngle;
    private volatile float zIndex;
    private String title;
    private String snippet;
    private Object object;

    public Marker(OverlayHost host, MarkerOptions options) {
        this.host = host;
        this.position = options.position;
        this.icon = options.icon;
        this.rotateAngle = options.rotateAngle;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public void remove() {
        host.removeOverlay(this);
    }

    public void setPosition(LatLng position) {
        this.position = position;
        host.refresh();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        host.refresh();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Degrees, counter-clockwise, as AMap counts them. */
    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        host.refresh();
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        host.refresh();
    }

    public float getZIndex() {
        return zIndex;
    }
}
