/*
 * Adapter for AMap route search callbacks. Every method is empty, so a subclass that overrides
 * only onDriveRouteSearched silently ignores the other three.
 */
package com.lorvetro.evop.framework.amap;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

/**
 * Route search listener with empty callbacks, so a caller overrides only the mode it asked for.
 */
public class MyRouteSearchListener implements RouteSearch.OnRouteSearchListener {

    /**
     * errorCode goes unread here; an override must check it before using the result.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
    }
}
