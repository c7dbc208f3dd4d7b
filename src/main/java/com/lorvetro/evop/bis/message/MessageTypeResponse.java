/*
 * Turns a JSON response body into MessageType objects, one for each object in its
 * "messageTypeList" array, and exposes them alongside the state, message and system time that the
 * HttpResponse base class holds. The list stays empty until parse runs.
 */
package com.lorvetro.evop.bis.message;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.message.IMessageTypeResponse;
import com.lorvetro.evop.framework.message.MessageType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageTypeResponse extends HttpResponse implements
		IMessageTypeResponse {

	/**
	 * Entries are only appended, never cleared, so a second parse call adds to the earlier
	 * entries.
	 */
	private List<MessageType> messageTypes = new ArrayList<>();

	public MessageTypeResponse() {
	}

	@Override
	public List<MessageType> getMessageTypeList() {
		// Returns the internal list itself, so caller changes affect this response.
		return messageTypes;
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
		// A missing or non-array field leaves the list empty.
		JSONArray ja = data.optJSONArray("messageTypeList");
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.optJSONObject(i);
				// Elements that are not JSON objects are skipped.
				if (jo != null) {
					// Absent keys give default values instead of exceptions.
					int messageTypeId = jo.optInt("messageTypeId");
					int messageType = jo.optInt("messageType");
					String messageTypeName = jo.optString("messageTypeName");
					int messageTotal = jo.optInt("messageTotal");
					String lastTime = jo.optString("lastTime");

					MessageType messageTypeInfo = new MessageType();
					messageTypeInfo.setMessageTypeId(messageTypeId);
					messageTypeInfo.setMessageType(messageType);
					messageTypeInfo.setMessageTypeName(messageTypeName);
					messageTypeInfo.setMessageTotal(messageTotal);
					messageTypeInfo.setLastTime(lastTime);

					messageTypes.add(messageTypeInfo);
				}
			}
		}
	}

}
