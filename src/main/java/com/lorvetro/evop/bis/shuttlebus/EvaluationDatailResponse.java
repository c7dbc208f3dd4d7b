/*
 * Reads an evaluation's id, remark and per-type levels into one GradeInfo. parse builds the
 * GradeInfo first and then adds a GradeLevelInfo for each entry of the evaluateDetail array, so
 * getGradeInfo returns null before parse runs.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.GradeInfo;
import com.lorvetro.evop.framework.shuttlebus.GradeLevelInfo;
import com.lorvetro.evop.framework.shuttlebus.IEvaluationDatailResponse;
import com.lorvetro.evop.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluationDatailResponse extends HttpResponse implements IEvaluationDatailResponse {

	private GradeInfo gradeInfo;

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
		String evaluateId = data.optString("evaluateId");
		// The remark comes from the key "evaluateIdRamark" exactly as spelled.
		String evaluateRemark = Utils.replaceNullString(data.optString("evaluateIdRamark"),"");
		gradeInfo = new GradeInfo(evaluateId, evaluateRemark);
		JSONArray levelJa = data.optJSONArray("evaluateDetail");
		if (null != levelJa) {
			int length = levelJa.length();
			for (int i = 0; i < length; i++) {
				JSONObject jo = levelJa.optJSONObject(i);
				String id = jo.optString("evaluateType");
				int level = jo.optInt("evaluateLevel");
				// Each level gets an empty name; a missing type reads as an empty string and a
				// missing level as 0.
				GradeLevelInfo levelInfo = new GradeLevelInfo(id, "", level);
				gradeInfo.getGradeLevelInfos().add(levelInfo);
			}
		}
	}

	@Override
	public GradeInfo getGradeInfo() {
		return gradeInfo;
	}
}
