/*
 * Result for queryMyCollectLine, paged and given lon and lat, exposing the collected routes as
 * RouteInfo.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryMyCollectLineResponse extends IResponse {
	
	 /**
    * 查询我的线路收藏
    * 
    * 
    */
   public List<RouteInfo> getRouteInfos();
}
