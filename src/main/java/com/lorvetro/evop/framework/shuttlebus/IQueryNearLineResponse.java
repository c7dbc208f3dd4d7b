/*
 * Result for queryNearLine by position, direction and page, exposing a RouteInfo list.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryNearLineResponse extends IResponse {
	
	 /**
    * 查询附近线路详情
    * 
    */
   public List<RouteInfo> getRouteInfos();
}
