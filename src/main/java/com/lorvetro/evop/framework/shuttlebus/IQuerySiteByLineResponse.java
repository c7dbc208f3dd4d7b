/*
 * Result for querySiteByLine; it returns one RouteInfo rather than a list of stations.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IQuerySiteByLineResponse extends IResponse {
	 
    /**
    * 根据线路查询站点
    *
    */
	public RouteInfo getRouteInfo();
}
