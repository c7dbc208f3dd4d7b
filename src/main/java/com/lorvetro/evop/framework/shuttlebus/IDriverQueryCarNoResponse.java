/*
 * Result for driverQueryCarNo callbacks, a request paged by busplate, exposing a list of BusInfo.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IDriverQueryCarNoResponse extends IResponse {
	
	/**
	 * 司机端查询打卡车辆车牌信息
	 * 
	 */
	public List<BusInfo> getBusInfos();
}
