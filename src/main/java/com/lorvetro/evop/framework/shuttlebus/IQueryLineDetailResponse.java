/*
 * Result for queryLineDetail callbacks, exposing one RouteInfo for the requested line id.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IQueryLineDetailResponse extends IResponse {
	
	/**
	 * 查询线路详情
	 * 
	 */
	public RouteInfo getRouteInfo();
}
