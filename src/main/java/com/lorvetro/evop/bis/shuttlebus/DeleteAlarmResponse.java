/*
 * Reports only the inherited state, message and server time of a delete-alarm call; parse reads
 * nothing from the data object, so there is no payload to expose.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.IDeleteAlarmResponse;

import org.json.JSONObject;

public class DeleteAlarmResponse extends HttpResponse implements
		IDeleteAlarmResponse {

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
