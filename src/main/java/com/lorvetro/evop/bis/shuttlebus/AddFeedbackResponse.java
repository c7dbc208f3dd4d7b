/*
 * Holds the id of a newly added feedback, which parse reads from the data object, alongside the
 * inherited state, message and server time.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.IAddFeedbackResponse;

import org.json.JSONObject;

public class AddFeedbackResponse extends HttpResponse implements IAddFeedbackResponse {

	private String feedbackId;

	@Override
	public String getFeedbackId() {
		// Unlike the reply id getter, this returns null if parse has not run.
		return feedbackId;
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
		feedbackId = data.optString("feedbackId");
	}

}
