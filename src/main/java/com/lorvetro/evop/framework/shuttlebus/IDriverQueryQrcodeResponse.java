/*
 * Result for driverQueryQrcode callbacks, exposing one DriverInfo through getDriver.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IDriverQueryQrcodeResponse extends IResponse {
	
	/**
	 * 司机代理(乘车二维码)
	 * 
	 */
	public DriverInfo getDriver();
}
