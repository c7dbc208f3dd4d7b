/*
 * Result for queryLineAndSite on one name, exposing stations, routes and a mixed ISearchResultInfo
 * list through separate getters.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryLineAndSiteResponse extends IResponse{
	
   public List<StationInfo> getStationInfos();
   public List<RouteInfo> getRouteInfos();
   public List<ISearchResultInfo> getSearchResults();
}
