/*
 * Result for queryDateSiginList, which takes a yyyyMMdd day string, exposing a DriverSignInfo
 * list.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryDriverDateSiginListResponse extends IResponse {
	
	/**
	 * 司机查询按照日签到列表
	 * 
	 */
	public List<DriverSignInfo> getDriverSignInfos();
}
