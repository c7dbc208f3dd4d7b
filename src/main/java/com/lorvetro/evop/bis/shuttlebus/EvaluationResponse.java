/*
 * Holds the evaluation id returned after submitting an evaluation, read by parse from the data
 * object, with the inherited state, message and server time.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.IEvaluationResponse;

import org.json.JSONObject;

public class EvaluationResponse extends HttpResponse implements
		IEvaluationResponse {

	private String evaluateId;

	@Override
	public String getEvaluateId() {
		// Returns an empty string instead of null before parse runs.
		return evaluateId==null ? "" : evaluateId;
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
		evaluateId = data.optString("evaluateId");
	}

}
