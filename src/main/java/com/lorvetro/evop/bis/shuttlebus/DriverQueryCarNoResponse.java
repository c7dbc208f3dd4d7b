/*
 * Converts the busInfoList array of a reply into BusInfo objects holding each bus id and plate,
 * appended in array order to the list that getBusInfos returns.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.BusInfo;
import com.lorvetro.evop.framework.shuttlebus.IDriverQueryCarNoResponse;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverQueryCarNoResponse extends HttpResponse implements
		IDriverQueryCarNoResponse {

	/**
	 * Created with the instance and never replaced, so a missing array leaves it empty and a
	 * second parse call appends to the earlier entries.
	 */
	private List<BusInfo> busInfos = new ArrayList<BusInfo>();

	@Override
	public List<BusInfo> getBusInfos() {
		return busInfos;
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
		JSONArray busInfoList = data.optJSONArray("busInfoList");
		if (null != busInfoList) {
			int length = busInfoList.length();
			for (int i = 0; i < length; i++) {
				JSONObject jo = busInfoList.optJSONObject(i);
				// Entries that are not JSON objects come back null from optJSONObject and are
				// skipped.
				if (null != jo) {
					String busId = Utils
							.replaceNullString(jo.optString("busId"), "");

					String busPlate = Utils.replaceNullString(
							jo.optString("busPlate"), "");

					BusInfo bus = new BusInfo();
					bus.setId(busId);
					bus.setBusNum(busPlate);
					busInfos.add(bus);
				}
			}
		}
	}

}
