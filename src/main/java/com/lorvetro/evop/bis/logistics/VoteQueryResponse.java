/*
 * Reads a vote from the reply, taking its level from "voteLevel" and its remark from "voteRemark".
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.IVoteQueryResponse;

import org.json.JSONObject;

public class VoteQueryResponse extends HttpResponse implements
		IVoteQueryResponse {
	private int voteLevel;
	private String voteRemark;

	public VoteQueryResponse() {

	}

	@Override
	public int getVoteLevel() {
		return voteLevel;
	}

	@Override
	public String getVoteRemark() {
		return voteRemark;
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
		// optInt returns 0 for an absent level and optString returns an empty string for an absent
		// remark. Before parse runs, the remark is null.
		voteLevel = data.optInt("voteLevel");
		voteRemark = data.optString("voteRemark");
	}
}
