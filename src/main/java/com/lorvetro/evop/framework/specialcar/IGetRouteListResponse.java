/*
 * Result of getRouteList, listing fixed routes as RouteInfo objects.
 */
package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IGetRouteListResponse extends IResponse {


    /**
     * 获取固定路线
     */
    List<RouteInfo> getRouteList();

}
