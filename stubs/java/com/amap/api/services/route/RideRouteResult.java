/* Stand-in for the AMap search SDK's RideRouteResult (not served by any registry). */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RideRouteResult extends RouteResult<RidePath> {
    RideRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<RidePath> paths) {
        super(startPos, targetPos, paths);
    }
}
