/*
 * Result for driverQueryCheckDetail callbacks, holding the single DriverCheckInfo for one checkId.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IDriverQueryCheckDetailResponse extends IResponse {
	
	/**
	 * 司机端查询打卡信息详情
	 * 
	 */
	public DriverCheckInfo getDriverCheckInfo();
}
