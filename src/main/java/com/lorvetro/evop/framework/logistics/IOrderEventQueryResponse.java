/*
 * Result of orderEventQuery: track events, logistics locations and a route as LocationInfo points,
 * plus the vehicle plate and the driver's name and phone as strings.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IOrderEventQueryResponse extends IResponse {
    List<OrderTrackInfo> getOrderEventInfos();
    List<LogisticsLocationInfo> getLogisticsLocationInfos();
    List<LocationInfo> getLogisticsRouteInfos();
    String getCarPlate();
    String getDriver();
    String getDriverPhone();
}
