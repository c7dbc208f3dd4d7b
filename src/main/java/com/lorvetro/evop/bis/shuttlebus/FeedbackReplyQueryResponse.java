/*
 * Converts the replyList array of a feedback-reply query into FeedbackReplyInfo objects with id,
 * feedback id, creation time, remark and reply type, appended in array order to the list the
 * getter returns.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.FeedbackReplyInfo;
import com.lorvetro.evop.framework.shuttlebus.IFeedbackReplyQueryResponse;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackReplyQueryResponse extends HttpResponse implements
		IFeedbackReplyQueryResponse {

	/**
	 * Created once and only appended to, so it is empty when replyList is absent and grows further
	 * if parse runs again.
	 */
	private List<FeedbackReplyInfo> feedbackReplyInfos = new ArrayList<FeedbackReplyInfo>();

	@Override
	public List<FeedbackReplyInfo> getFeedbackReplyInfos() {
		return feedbackReplyInfos;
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
		JSONArray replyList = data.optJSONArray("replyList");
		if (null != replyList) {
			int length = replyList.length();
			for (int i = 0; i < length; i++) {
				JSONObject jo = replyList.optJSONObject(i);
				// Entries that are not JSON objects are skipped.
				if (null != jo) {
					String id = Utils.replaceNullString(jo.optString("id"), "");
					String feedbackId = Utils.replaceNullString(
							jo.optString("feedbackId"), "");

					String createTime = Utils.replaceNullString(
							jo.optString("createTime"), "");

					String remark = Utils.replaceNullString(
							jo.optString("remark"), "");

					// A missing or non-numeric replyType reads as 0 through optInt.
					int replyType = jo.optInt("replyType");

					FeedbackReplyInfo info = new FeedbackReplyInfo();
					info.setId(id);
					info.setFeedbackId(feedbackId);
					info.setCreateTime(createTime);
					info.setRemark(remark);
					info.setReplyType(replyType);

					feedbackReplyInfos.add(info);
				}
			}
		}
	}

}
