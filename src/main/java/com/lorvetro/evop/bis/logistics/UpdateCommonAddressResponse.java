/*
 * Reply to a common-address update that carries no payload. parse ignores the data, and callers
 * rely only on the inherited state, message and system time.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.IUpdateCommonAddressResponse;

import org.json.JSONObject;

public class UpdateCommonAddressResponse extends HttpResponse implements
		IUpdateCommonAddressResponse {

	public UpdateCommonAddressResponse() {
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

	}
}
