/*
 * Result for queryLineBySite, which pages routes for one stationId, exposed as a RouteInfo list.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryLineBySiteResponse extends IResponse {

	/**
	 * 通过站点查询路线
	 * 
	 */
	public List<RouteInfo> getRouteInfos();
}
