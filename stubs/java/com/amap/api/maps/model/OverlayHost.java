/* Part of the AMap map SDK stand-in (not served by any registry), with no counterpart in the SDK:
 * the link from a Marker or Polyline back to the map that draws it. */
package com.amap.api.maps.model;

public interface OverlayHost {
    /** Takes a Marker or Polyline off the map. */
    void removeOverlay(Object overlay);

    /** Redraws the map; may be called from any thread. */
    void refresh();

    /** Shows the info window bubble of a marker. */
    void showInfoWindow(Marker marker);
}
