/* Stand-in for the AMap search SDK's DrivePath (not served by any registry). The offline route
 * knows no tolls or traffic lights, so those are 0. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath extends Path {
    DrivePath(float distance, long duration, List<LatLonPoint> polyline) {
        super(distance, duration, polyline);
    }

    public String getStrategy() {
        // Fixed text whatever strategy was asked; AMap reports the one it used.
        return "速度最快";
    }

    public float getTollDistance() {
        return 0f;
    }

    public float getTolls() {
        return 0f;
    }

    public int getTotalTrafficlights() {
        return 0;
    }
}
