/*
 * Reply to a service score request that carries no payload. parse ignores the data, so only the
 * state, message and system time inherited from HttpResponse report the outcome.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.IServiceScoreResponse;

import org.json.JSONObject;

public class ServiceScoreResponse extends HttpResponse implements
		IServiceScoreResponse {

	public ServiceScoreResponse() {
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
