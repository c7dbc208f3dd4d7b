/*
 * Result for queryDrvierBusPlate callbacks, a parameterless request, exposing a list of BusInfo.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryDriverBusPlateResponse extends IResponse {
	
	/**
	 * 司机端获取车辆信息
	 * 
	 */
	public List<BusInfo> getBusInfos();
}
