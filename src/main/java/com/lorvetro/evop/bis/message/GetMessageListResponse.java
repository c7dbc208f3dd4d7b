/*
 * Turns the data object of the message-list reply into MessageInfo entries. parse walks the
 * messageList array and appends one entry per element. getMessageInfoList returns that same list
 * object, so callers see everything parse has added. The status getters return the inherited
 * state, msg and systemTime.
 */
package com.lorvetro.evop.bis.message;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.message.IGetMessageListResponse;
import com.lorvetro.evop.framework.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMessageListResponse extends HttpResponse implements
		IGetMessageListResponse {

	/**
	 * Starts empty and is never replaced. A reply without a messageList array leaves it empty
	 * rather than null.
	 */
	private List<MessageInfo> messageInfos = new ArrayList<>();

	public GetMessageListResponse() {
	}

	@Override
	public List<MessageInfo> getMessageInfoList() {
		return messageInfos;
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
		JSONArray json = data.optJSONArray("messageList");
		if (json != null) {
			for (int i = 0; i < json.length(); i++) {
				JSONObject object = json.optJSONObject(i);
				// Elements that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				if (object != null) {
					// optInt and optString give 0 and an empty string for missing keys, so a
					// partial element is still added with those defaults.
					int id = object.optInt("id");
					int messageType = object.optInt("messageType");
					int messageSubType = object.optInt("messageSubType");
					String messageContent = object.optString("messageContent");
					String messageTime = object.optString("messageTime");
					String url = object.optString("url");
					int status = object.optInt("status");
					int targetid = object.optInt("targetid");
					MessageInfo messageInfo = new MessageInfo();
					messageInfo.setId(id);
					messageInfo.setMessageType(messageType);
					messageInfo.setMessageSubType(messageSubType);
					messageInfo.setMessageContent(messageContent);
					messageInfo.setMessageTime(messageTime);
					messageInfo.setStatus(status);
					messageInfo.setUrl(url);
					messageInfo.setTargetid(targetid);
					messageInfos.add(messageInfo);
				}
			}
		}

	}

}
