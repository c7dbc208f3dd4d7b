/*
 * Reply to adding a vote. parse reads nothing, so the result is just the state, message and system
 * time inherited from HttpResponse.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.IVoteAddResponse;

import org.json.JSONObject;

public class VoteAddResponse extends HttpResponse implements IVoteAddResponse {

	public VoteAddResponse() {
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
