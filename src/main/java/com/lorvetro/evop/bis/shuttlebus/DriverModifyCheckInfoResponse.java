/*
 * Wraps the check id returned after a driver's check record is changed in a new DriverCheckInfo,
 * exposed next to the inherited state, message and server time.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.DriverCheckInfo;
import com.lorvetro.evop.framework.shuttlebus.IDriverModifyCheckInfoResponse;

import org.json.JSONObject;

public class DriverModifyCheckInfoResponse extends HttpResponse implements
		IDriverModifyCheckInfoResponse {

	/**
	 * Null until parse runs; each parse call replaces it with a new object holding only the check
	 * id.
	 */
	private DriverCheckInfo driverCheckInfo;

	@Override
	public DriverCheckInfo getDriverCheckInfo() {
		return driverCheckInfo;
	}
	
	@Override
	public int getState() {
		return state;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	@Override
	public long getSystemTime() {
		return systemTime;
	}

	@Override
	protected void parse(JSONObject data) {
		String checkId = data.optString("checkId");
		driverCheckInfo = new DriverCheckInfo();
		driverCheckInfo.setCheckId(checkId);
	}

}
