/*
 * Parses line search results into RouteInfo objects, one per "LineModel" entry, stored as
 * Serializable in the list that getRouteInfos returns. Each line's sites become StationInfo
 * objects, skipping those that contains already matches, and are then sorted by serial. The last
 * site flagged "isNearSite" becomes the near station, and the station after it in sorted order
 * becomes the next station. The state, message and system-time getters only expose fields that
 * this class does not declare.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.ISearchLineResponse;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchLineResponse extends HttpResponse implements ISearchLineResponse {
	/**
	 * Typed as Serializable to match the interface, but parse only ever adds RouteInfo objects.
	 */
	private List<Serializable> routeInfos = new ArrayList<Serializable>();

	@Override
	public List<Serializable> getRouteInfos() {
		return routeInfos;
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
		JSONArray LineModel = data.optJSONArray("LineModel");
		if (LineModel != null) {
			int length = LineModel.length();
			for (int i = 0; i < length; i++) {
				JSONObject jo = LineModel.optJSONObject(i);
				if (jo != null) {
					String firstTime = jo.optString("firstTime");
					String lastTime = jo.optString("lastTime");
					double price = Utils.replaceNaNDouble(jo.optDouble("price"));
					boolean isCollection;
					if (jo.optInt("isCollection") == 1) {
						isCollection = true;
					} else {
						isCollection = false;
					}
					String lineName = jo.optString("lineName");
					// The collection id key is spelled "linecolltecionId" here, the same as in the
					// direct-line parser.
					String linecolltecionId = jo.optString("linecolltecionId");
					String lineId = jo.optString("lineId");
					int dir = jo.optInt("dir");

					RouteInfo routeInfo = new RouteInfo();
					routeInfo.setFirstTime(firstTime);
					routeInfo.setLastTime(lastTime);
					routeInfo.setPrice(price);
					routeInfo.setCollection(isCollection);
					routeInfo.setRouteName(lineName);
					routeInfo.setCollectionId(linecolltecionId);
					routeInfo.setRouteId(lineId);
					routeInfo.setDirection(dir);

					JSONArray siteJa = jo.optJSONArray("SiteModel");
					if (siteJa != null) {
						StationInfo nearStation = null;
						int siteLen = siteJa.length();
						for (int j = 0; j < siteLen; j++) {
							JSONObject sitejo = siteJa.optJSONObject(j);
							if (sitejo != null) {
								int siteType = sitejo.optInt("siteType");
								int siteDir = sitejo.optInt("dir");
								int serial = sitejo.optInt("serial");
								// optInt turns a missing "aPartSiteNum" or "aPartSiteTime" into 0.
								int aPartSiteNum = sitejo.optInt("aPartSiteNum");
								int aPartSiteTime = sitejo.optInt("aPartSiteTime");
								boolean isNearSite;
								if (sitejo.optInt("isNearSite") == 1) {
									isNearSite = true;
								} else {
									isNearSite = false;
								}
								// Latitudes come from the keys "gdLag" and "gpsLag". Unlike the
								// direct-line parser, no distance is read, so nearbyDistance is
								// left unset.
								double gdLat = Utils.replaceNaNDouble(sitejo.optDouble("gdLag"));
								double gdLng = Utils.replaceNaNDouble(sitejo.optDouble("gdLng"));
								double gpsLng = Utils.replaceNaNDouble(sitejo.optDouble("gpsLng"));
								double gpsLat = Utils.replaceNaNDouble(sitejo.optDouble("gpsLag"));
								String siteId = Utils.replaceNullString(sitejo.optString("siteId"), "");
								String siteLineId = Utils.replaceNullString(sitejo.optString("lineId"), "");
								String siteName = Utils.replaceNullString(sitejo.optString("siteName"), "");

								StationInfo s = new StationInfo();
								s.setSiteType(siteType);
								s.setDir(siteDir);
								s.setSerial(serial);
								s.setaPartSiteNum(aPartSiteNum);
								s.setaPartSiteTime(aPartSiteTime);
								s.setNearSite(isNearSite);
								s.setLatitude(gdLat);
								s.setLongitude(gdLng);
								s.setGpsLatitude(gpsLat);
								s.setGpsLongitude(gpsLng);

								s.setId(siteId);
								s.setStationLineId(siteLineId);
								s.setStationName(siteName);

								// Duplicate detection depends on StationInfo.equals; a site judged
								// equal to one already listed is dropped.
								if (!routeInfo.getStationInfos().contains(s)) {
									routeInfo.getStationInfos().add(s);
								}

								// The route direction ends up as the dir of the last site object
								// parsed, replacing the line-level value read earlier.
								routeInfo.setDirection(siteDir);

								// Later flagged sites overwrite earlier ones, and flags are never
								// cleared. Several stations can therefore remain marked near,
								// while only the last one is recorded on the route.
								if (isNearSite) {
									nearStation = s;
								}

							}
						}

						Collections.sort(routeInfo.getStationInfos(), new Comparator<StationInfo>() {
							@Override
							public int compare(StationInfo o1, StationInfo o2) {
								return o1.getSerial() - o2.getSerial();
							}
						});

						// The lookup runs after the sort, so the next station is the successor in
						// serial order. If the near station is last in the list, no next station
						// is set.
						if (nearStation != null) {
							routeInfo.setNearStation(nearStation);
							int index = routeInfo.getStationInfos().indexOf(nearStation);
							if (index >= 0 && index < routeInfo.getStationInfos().size() - 1) {
								StationInfo nextStation = routeInfo.getStationInfos().get(index + 1);
								routeInfo.setNearNextStation(nextStation);
							}
						}
					}

					routeInfos.add(routeInfo);
				}
			}
		}
	}
}
