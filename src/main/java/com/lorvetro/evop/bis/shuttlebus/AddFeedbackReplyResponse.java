/*
 * Holds the reply id returned after adding a feedback reply, which parse reads from the data
 * object, next to the inherited state, message and server time.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.IAddFeedbackReplyResponse;

import org.json.JSONObject;

public class AddFeedbackReplyResponse extends HttpResponse implements IAddFeedbackReplyResponse {

	private String replyId;

	@Override
	public String getFeedbackReplyId() {
		// Maps a null id, as before parse has run, to an empty string.
		return replyId==null ? "" : replyId;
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
		replyId = data.optString("replyId");
	}

}
