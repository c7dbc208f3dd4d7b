/* Stand-in for the AMap map SDK's CameraUpdate (not served by any registry): an opaque camera
 * change made by CameraUpdateFactory and applied by AMap.moveCamera/animateCamera. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;
    final boolean hasZoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, float zoom, boolean hasZoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.hasZoom = hasZoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
