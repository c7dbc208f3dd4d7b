/*
 * Result for paged queryMoreSite; getStationInfos lists ISearchResultInfo items rather than
 * StationInfo.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryMoreSiteResponse extends IResponse{
	
	 /**
    * 查询更多站点
    *
    */
   public List<ISearchResultInfo> getStationInfos();
}
