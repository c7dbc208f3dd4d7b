/*
 * Holds the reply to the prepay request. parse copies prepayId and partnerId from the data object,
 * giving empty strings when they are absent. The fields stay null until parse runs. The getters
 * return these values along with the inherited state, msg and systemTime.
 */
package com.lorvetro.evop.bis.pay.wxpay;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.pay.IChooseWXPayResponse;

import org.json.JSONObject;

public class ChooseWXPayResponse extends HttpResponse implements
		IChooseWXPayResponse {

	String prepayId;
	String partnerId;

	@Override
	public String getPrepayId() {
		return prepayId;
	}

	@Override
	public String getPartnerId() {
		return partnerId;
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
		prepayId = data.optString("prepayId");
		partnerId = data.optString("partnerId");
	}
}
