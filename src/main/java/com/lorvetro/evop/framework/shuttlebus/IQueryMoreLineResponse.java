/*
 * Result for paged queryMoreLine; getRouteInfos lists ISearchResultInfo items, not RouteInfo.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryMoreLineResponse extends IResponse{
	
	 /**
    * 查询更多线路
    *
    */
   public List<ISearchResultInfo> getRouteInfos();
}
