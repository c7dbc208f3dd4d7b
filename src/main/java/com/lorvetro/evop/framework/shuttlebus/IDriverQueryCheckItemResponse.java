/*
 * Result for driverQueryCheckItem callbacks, a list of DriverCheckItemInfo; the request takes no
 * parameters.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IDriverQueryCheckItemResponse extends IResponse {

	/**
	 * 司机端查询打卡项目
	 * 
	 */
	public List<DriverCheckItemInfo> getDriverCheckItemInfos();
}
