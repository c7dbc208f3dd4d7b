/*
 * Result for queryLinePoint by routeId and planDirection, listing the route's RoutePointInfo
 * points.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryLinePointResponse extends IResponse {
	
	 /**
    * 查询路线坐标点
    * 
    */
   public List<RoutePointInfo> getRoutePointInfos();
}
