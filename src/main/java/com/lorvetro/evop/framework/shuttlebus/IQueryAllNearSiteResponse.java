/*
 * Result for queryAllNearSite, which searches by lat, lon and radius, exposing a StationInfo list.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryAllNearSiteResponse extends IResponse {

	/**
	 * 查询所有附近站点
	 * 
	 */
	public List<StationInfo> getStationInfos();
}
