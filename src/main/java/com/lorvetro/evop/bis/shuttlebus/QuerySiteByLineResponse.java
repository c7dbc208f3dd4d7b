/*
 * Parses one line's station listing into a single RouteInfo. The route id and name come from the
 * top level of the data, and the "SiteModel" entries become StationInfo objects sorted by serial.
 * The other getters only expose state, message and system time, which are not declared here.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.IQuerySiteByLineResponse;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;

import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuerySiteByLineResponse extends HttpResponse implements IQuerySiteByLineResponse {
	private RouteInfo routeInfo;

	@Override
	public RouteInfo getRouteInfo() {
		return routeInfo;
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
		// A fresh RouteInfo is made on every call, so a repeated parse replaces the earlier result
		// instead of adding to it.
		routeInfo = new RouteInfo();
		String lineId = data.optString("lineId");
		String lineName = data.optString("lineName");
		routeInfo.setRouteId(lineId);
		routeInfo.setRouteName(lineName);
		// Without a "SiteModel" array the route keeps only its id and name, with no stations
		// added.
		JSONArray ja = data.optJSONArray("SiteModel");
		if (ja != null) {
			int length = ja.length();
			for (int i = 0; i < length; i++) {
				JSONObject jo = ja.optJSONObject(i);
				if (jo != null) {
					int dir = jo.optInt("dir");
					int serial = jo.optInt("serial");
					String lineSiteId = jo.optString("lineSiteId");
					String siteId = jo.optString("siteId");
					String siteName = jo.optString("siteName");

					StationInfo s = new StationInfo();
					s.setDir(dir);
					s.setSerial(serial);
					s.setLineStationId(lineSiteId);
					s.setStationName(siteName);
					s.setId(siteId);

					routeInfo.getStationInfos().add(s);
				}
			}

			// Stable ascending sort by serial; entries with equal serials keep their input order.
			Collections.sort(routeInfo.getStationInfos(), new Comparator<StationInfo>() {
				@Override
				public int compare(StationInfo o1, StationInfo o2) {
					return o1.getSerial() - o2.getSerial();
				}
			});
		}
	}
}
