/*
 * Parses a nearby-lines reply into RouteInfo objects, one per entry under "LineModel", each
 * holding its stations sorted by serial. For each line, parse picks a single nearest station among
 * the sites flagged "isNearSite" and clears the flag on the rest. After sorting, it takes the
 * station that follows the nearest one as the next station. The list is built up in the field that
 * getRouteInfos returns. The state, message and system-time getters only expose fields that this
 * class does not declare.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryNearLineResponse;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryNearLineResponse extends HttpResponse implements IQueryNearLineResponse {
	/**
	 * parse appends to this list in "LineModel" order. The getter returns this same list object,
	 * not a copy.
	 */
	private List<RouteInfo> routeInfos = new ArrayList<RouteInfo>();

	@Override
	public List<RouteInfo> getRouteInfos() {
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
		// optJSONArray gives null when the key is missing or is not an array; in that case nothing
		// is parsed and the list stays empty.
		JSONArray LineModel = data.optJSONArray("LineModel");
		if (LineModel != null) {
			int length = LineModel.length();
			for (int i = 0; i < length; i++) {
				// An entry that is not a JSON object comes back null from optJSONObject and is
				// skipped without adding a route.
				JSONObject jo = LineModel.optJSONObject(i);
				if (jo != null) {
					String firstTime = jo.optString("firstTime");
					String lastTime = jo.optString("lastTime");
					// optDouble yields NaN for a missing or non-numeric value, so the price goes
					// through Utils.replaceNaNDouble before it is stored.
					double price = Utils.replaceNaNDouble(jo.optDouble("price"));
					boolean isCollection;
					// Only exactly 1 marks the line as collected; a missing key reads as 0 and so
					// as false.
					if (jo.optInt("isCollection") == 1) {
						isCollection = true;
					} else {
						isCollection = false;
					}
					String lineName = jo.optString("lineName");
					String linecollectionId = jo.optString("linecollectionId");
					String lineId = jo.optString("lineId");
					int dir = jo.optInt("dir");

					RouteInfo routeInfo = new RouteInfo();
					routeInfo.setFirstTime(firstTime);
					routeInfo.setLastTime(lastTime);
					routeInfo.setPrice(price);
					routeInfo.setCollection(isCollection);
					routeInfo.setRouteName(lineName);
					routeInfo.setCollectionId(linecollectionId);
					routeInfo.setRouteId(lineId);
					routeInfo.setDirection(dir);

					JSONArray siteJa = jo.optJSONArray("SiteModel");
					if (siteJa != null) {
						int siteLen = siteJa.length();
						// Holds the closest flagged site seen so far. It is local to one line, so
						// each route gets its own choice.
						StationInfo nearStation = null;
						for (int j = 0; j < siteLen; j++) {
							JSONObject sitejo = siteJa.optJSONObject(j);
							if (sitejo != null) {
								int siteType = sitejo.optInt("siteType");
								int siteDir = sitejo.optInt("dir");
								int serial = sitejo.optInt("serial");
								boolean isNearSite;
								if (sitejo.optInt("isNearSite") == 1) {
									isNearSite = true;
								} else {
									isNearSite = false;
								}
								double gdLat = Utils.replaceNaNDouble(sitejo.optDouble("gdLat"));
								double gdLng = Utils.replaceNaNDouble(sitejo.optDouble("gdLng"));
								double gpsLng = Utils.replaceNaNDouble(sitejo.optDouble("gpsLng"));
								double gpsLat = Utils.replaceNaNDouble(sitejo.optDouble("gpsLat"));
								double nearbyDistance = Utils.replaceNaNDouble(sitejo.optDouble("nearbyDistance"));
								String nearbyTime = Utils.replaceNullString(sitejo.optString("nearbyTime"), "");
								String nearbySiteNum = Utils.replaceNullString(sitejo.optString("nearbySiteNum"), "");
								String siteId = Utils.replaceNullString(sitejo.optString("siteId"), "");
								String siteLineId = Utils.replaceNullString(sitejo.optString("lineId"), "");
								String siteName = Utils.replaceNullString(sitejo.optString("siteName"), "");

								StationInfo s = new StationInfo();
								s.setSiteType(siteType);
								s.setDir(siteDir);
								s.setSerial(serial);

								s.setNearSite(isNearSite);
								s.setLatitude(gdLat);
								s.setLongitude(gdLng);
								s.setGpsLatitude(gpsLat);
								s.setGpsLongitude(gpsLng);

								s.setNearbyDistance(nearbyDistance);
								s.setNearbyTime(nearbyTime);

								s.setId(siteId);
								s.setStationLineId(siteLineId);
								s.setStationName(siteName);
								s.setNearbySiteNum(nearbySiteNum);

								// Keeps only one flagged site, the one with the smallest
								// nearbyDistance. Example: flagged A at 300, B at 120, C at 120. A
								// is taken first; B wins because 120 < 300 and A's flag is
								// cleared; C loses the strict comparison 120 < 120 and its own
								// flag is cleared. Ties therefore go to the earlier site in input
								// order.
								if (isNearSite) {
									if (nearStation == null) {
										nearStation = s;
									} else {
										if (nearbyDistance < nearStation.getNearbyDistance()) {
											nearStation.setNearSite(false);
											nearStation = s;
										} else {
											s.setNearSite(false);
										}
									}
								}

								routeInfo.getStationInfos().add(s);
							}
						}

						// Sorting happens after the nearest-site pass, so that pass sees input
						// order while the stored list ends up in ascending serial order.
						// Collections.sort is stable, so equal serials keep their input order.
						Collections.sort(routeInfo.getStationInfos(), new Comparator<StationInfo>() {
							@Override
							public int compare(StationInfo o1, StationInfo o2) {
								return o1.getSerial() - o2.getSerial();
							}
						});

						// At most one station is still flagged at this point, so the first flagged
						// station in serial order is the chosen nearest one. Its successor becomes
						// the next station. If it is last, or none is flagged, this stays null.
						StationInfo nearNextStation = null;
						int size = routeInfo.getStationInfos().size();
						for (int j = 0; j < size; j++) {
							StationInfo s = routeInfo.getStationInfos().get(j);
							if (s != null) {
								if (s.isNearSite()) {
									if (j < size - 1) {
										nearNextStation = routeInfo.getStationInfos().get(j + 1);
										break;
									}
								}
							}
						}
						// When no site was flagged, both setters receive null. When "SiteModel" is
						// absent, neither setter is called.
						routeInfo.setNearStation(nearStation);
						routeInfo.setNearNextStation(nearNextStation);
					}

					routeInfos.add(routeInfo);
				}
			}
		}
	}
}
