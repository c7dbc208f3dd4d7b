/* Stand-in for the AMap search SDK's route Path (not served by any registry): a planned route's
 * length (metres), duration (seconds) and, in this stand-in, the polyline it follows. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class Path {
    private final float distance;
    private final long duration;
    private final List<LatLonPoint> polyline;

    Path(float distance, long duration, List<LatLonPoint> polyline) {
        this.distance = distance;
        this.duration = duration;
        this.polyline = polyline;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    /** The points the route passes, start to end. */
    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
