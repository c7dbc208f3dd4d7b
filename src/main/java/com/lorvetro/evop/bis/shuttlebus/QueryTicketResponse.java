/*
 * Parses a ticket listing from the "LineTicketModel" array into TicketInfo objects, appended in
 * input order to the list that getTicketInfos returns. The departure and arrival times are
 * reformatted with TimeUtils; the other fields are copied as read. Entries that are not JSON
 * objects are skipped.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryTicketResponse;
import com.lorvetro.evop.framework.shuttlebus.TicketInfo;
import com.lorvetro.evop.utils.TimeUtils;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryTicketResponse extends HttpResponse implements IQueryTicketResponse {
	private List<TicketInfo> ticketInfos = new ArrayList<TicketInfo>();

	@Override
	public List<TicketInfo> getTicketInfos() {
		return ticketInfos;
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
		// A missing or non-array "LineTicketModel" leaves the list empty.
		JSONArray ticketJa = data.optJSONArray("LineTicketModel");
		if (ticketJa != null) {
			int length = ticketJa.length();
			for (int i = 0; i < length; i++) {
				JSONObject jo = ticketJa.optJSONObject(i);
				if (jo != null) {
					String driverName = jo.optString("driverName");
					String buyTime = jo.optString("buyTime");
					String firstSiteName = jo.optString("firstSiteName");
					String lastSiteName = jo.optString("lastSiteName");
					// Only firstTime and lastTime pass through TimeUtils.format with the "HH:mm"
					// pattern; buyTime and getonTime are stored as raw strings.
					String firstTime = TimeUtils.format(jo.optString("firstTime"), "HH:mm");
					String lastTime = TimeUtils.format(jo.optString("lastTime"), "HH:mm");
					String getonTime = jo.optString("getonTime");
					String lineId = jo.optString("lineId");
					String lineName = jo.optString("lineName");
					String qCode = jo.optString("qCode");
					String ticketId = jo.optString("ticketId");
					// optInt gives 0 when "useState" is absent, so a missing state cannot be told
					// apart from an explicit 0.
					int useState = jo.optInt("useState");
					// The order id is read from the key "orderTicketId", not from a key named
					// "orderId".
					String orderId = jo.optString("orderTicketId");
					double price = Utils.replaceNaNDouble(jo.optDouble("price"));
					// optLong gives 0 when "activeTime" is absent or not numeric.
					long activeTime = jo.optLong("activeTime");

					TicketInfo t = new TicketInfo();
					t.setDriverName(driverName);
					t.setFirstSiteName(firstSiteName);
					t.setLastSiteName(lastSiteName);
					t.setFirstTime(firstTime);
					t.setLastTime(lastTime);
					t.setGetonTime(getonTime);
					t.setLineId(lineId);
					t.setLineName(lineName);
					t.setQrcode(qCode);
					t.setId(ticketId);
					t.setUseState(useState);
					t.setBuyTime(buyTime);
					t.setOrderId(orderId);
					t.setPrice(price);
					t.setActiveTime(activeTime);

					ticketInfos.add(t);
				}
			}
		}
	}
}
