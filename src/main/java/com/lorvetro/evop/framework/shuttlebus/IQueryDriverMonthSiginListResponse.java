/*
 * Result for queryMonthSiginList by busplate; returns DriverSignInfo values in an Android
 * SimpleArrayMap keyed by String rather than a list.
 */
package com.lorvetro.evop.framework.shuttlebus;

import android.support.v4.util.SimpleArrayMap;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IQueryDriverMonthSiginListResponse extends IResponse {
	
	/**
	 * 司机查询按月签到列表
	 * 
	 */
	public SimpleArrayMap<String, DriverSignInfo> getDriverSignInfoMap();
}
