/*
 * Result for driverModifyCheckInfo callbacks, giving back one DriverCheckInfo record.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IDriverModifyCheckInfoResponse extends IResponse {
	
	/**
	 * 司机端修改打卡信息
	 * 
	 */
	public DriverCheckInfo getDriverCheckInfo();
}
