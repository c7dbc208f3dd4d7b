/*
 * Result for the paged driverQueryCheckInfo request, exposing its DriverCheckInfo entries as a
 * list.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IDriverQueryCheckInfoResponse extends IResponse {
	
	/**
	 * 司机端查询打卡信息
	 * 
	 */
	public List<DriverCheckInfo> getDriverCheckInfos();
}
