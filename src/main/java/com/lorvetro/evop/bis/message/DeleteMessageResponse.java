/*
 * Holds the reply to a message deletion request. Its parse reads nothing from the data object, so
 * callers see only the inherited state, msg and systemTime values through the three getters.
 */
package com.lorvetro.evop.bis.message;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.message.IDeleteMessageResponse;

import org.json.JSONObject;

public class DeleteMessageResponse extends HttpResponse implements IDeleteMessageResponse {

	public DeleteMessageResponse() {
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
