/*
 * Holds the reply to the message status update. parse reads nothing, so callers get only the
 * inherited state, msg and systemTime values through the three getters.
 */
package com.lorvetro.evop.bis.message;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.message.IReadMessageResponse;

import org.json.JSONObject;

public class ReadMessageResponse extends HttpResponse implements
		IReadMessageResponse {


	public ReadMessageResponse() {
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
