/*
 * Turns a ticket purchase reply into a TicketInfo plus a list of advert URLs. parse first collects
 * the usable URLs from the advertModel array, storing each in both this response's list and the
 * ticket's own list, then copies the ticket fields. Both getters return objects created with the
 * instance, so they stay unfilled until parse runs.
 */
package com.lorvetro.evop.bis.shuttlebus;

import android.text.TextUtils;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.IBuyTicketResponse;
import com.lorvetro.evop.framework.shuttlebus.TicketInfo;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyTicketResponse extends HttpResponse implements
		IBuyTicketResponse {

	List<String> advertUrls = new ArrayList<String>();
	TicketInfo ticketInfo = new TicketInfo();

	@Override
	public List<String> getAdvertUrls() {
		return advertUrls;
	}

	@Override
	public TicketInfo getTicketInfo() {
		return ticketInfo;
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
		JSONArray advertModel = data.optJSONArray("advertModel");
		if (null != advertModel) {
			int length = advertModel.length();
			for (int i = 0; i < length; i++) {
				String url = advertModel.optJSONObject(i).optString("advertUrl");
				// Drops empty URLs and any ending in "null" in any letter case, such as the text
				// org.json gives for a JSON null value.
				if (!TextUtils.isEmpty(url)
						&& !url.toLowerCase().endsWith("null")) {
					advertUrls.add(url);
					ticketInfo.getAdvertUrls().add(url);
				}
			}
		}
		String ticketId = data.optString("ticketId");
		String qrcode = data.optString("qrcode");
		String orderId = data.optString("orderId");
		int ticketState = data.optInt("ticketState");
		// optDouble yields NaN for a missing or non-numeric price, so the value goes through
		// Utils.replaceNaNDouble before it is stored.
		double price = Utils.replaceNaNDouble(data.optDouble("price"));

		ticketInfo.setId(ticketId);
		ticketInfo.setQrcode(qrcode);
		ticketInfo.setOrderId(orderId);
		ticketInfo.setUseState(ticketState);
		ticketInfo.setPrice(price);

	}

}
