/* Stand-in for the AMap map SDK's CameraPosition (not served by any registry): where the map
 * looks (target) and how close (zoom). */
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    /**
     * Unlike the SDK's CameraPosition, this one has no tilt or bearing.
     */
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
