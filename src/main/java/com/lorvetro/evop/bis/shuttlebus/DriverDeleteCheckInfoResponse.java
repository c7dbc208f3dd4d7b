/*
 * Carries only the inherited state, message and server time for deleting a driver's check record;
 * parse leaves the data object unread, so nothing beyond those three values is available.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.IDriverDeleteCheckInfoResponse;

import org.json.JSONObject;

public class DriverDeleteCheckInfoResponse extends HttpResponse implements
		IDriverDeleteCheckInfoResponse {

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
		
	}
}
