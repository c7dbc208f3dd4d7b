/*
 * Parses the user's collected lines from "LinecollectionModel" into RouteInfo objects with times,
 * name, id, collection id and price, plus the stops from each line's "SiteModel". For each line it
 * keeps at most one stop flagged as nearby: the one with the smallest nearby distance. It then
 * sorts the stops by serial and picks the stop right after the nearby one as the near-next stop. A
 * route without a stop array is still added, but with no stops and without setNearStation being
 * called.
 */
package com.lorvetro.evop.bis.shuttlebus;

import android.text.TextUtils;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryMyCollectLineResponse;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryMyCollectLineResponse extends HttpResponse implements IQueryMyCollectLineResponse {
    private List<RouteInfo> routeInfos = new ArrayList<>();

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
        JSONArray routeJa = data.optJSONArray("LinecollectionModel");
        if (routeJa != null) {
            int length = routeJa.length();
            for (int i = 0; i < length; i++) {
                JSONObject routeJo = routeJa.optJSONObject(i);
                if (routeJo != null) {
                    routeJo.optString("firstSiteId");
                    routeJo.optString("lastSiteId");
                    String firstTime = routeJo.optString("firstTime");
                    String lastTime = routeJo.optString("lastTime");
                    String lineId = routeJo.optString("lineId");
                    String lineName = routeJo.optString("lineName");
                    String linecollectionId = routeJo.optString("linecollectionId");
                    double price = Utils.replaceNaNDouble(routeJo.optDouble("price"));
                    RouteInfo r = new RouteInfo();
                    r.setFirstTime(firstTime);
                    r.setLastTime(lastTime);
                    r.setRouteName(lineName);
                    r.setRouteId(lineId);
                    r.setCollectionId(linecollectionId);
                    // TextUtils.isEmpty is true for null or an empty string, so a route counts as
                    // collected only when its collection id is non-empty.
                    r.setCollection(!TextUtils.isEmpty(linecollectionId));
                    r.setPrice(price);
                    JSONArray siteJa = routeJo.optJSONArray("SiteModel");
                    if (siteJa != null) {
                        int sizeLen = siteJa.length();
                        StationInfo nearStation = null;
                        for (int j = 0; j < sizeLen; j++) {
                            JSONObject siteJo = siteJa.optJSONObject(j);
                            if (siteJo != null) {
                                int aPartSiteNum = siteJo.optInt("aPartSiteNum");
                                int aPartSiteTime = siteJo.optInt("aPartSiteTime");
                                int serial = siteJo.optInt("serial");
                                int siteType = siteJo.optInt("siteType");
                                int dir = siteJo.optInt("dir");
                                double distance = Utils.replaceNaNDouble(siteJo.optDouble("distance"));
                                double nearbyDistance = Utils.replaceNaNDouble(siteJo.optDouble("nearbyDistance"));
                                //1 是  0 否
                                boolean isNearSite = (siteJo.optInt("isNearSite") == 1) ? true : false;
                                //gd坐标
                                double lat = siteJo.optDouble("gdLat");
                                double lng = siteJo.optDouble("gdLng");
                                //gps坐标
                                double gpsLat = siteJo.optDouble("gpsLat");
                                double gpsLng = siteJo.optDouble("gpsLng");
                                String siteId = Utils.replaceNullString(siteJo.optString("siteId"), "");
                                String siteName = Utils.replaceNullString(siteJo.optString("siteName"), "");
                                StationInfo s = new StationInfo();
                                s.setSerial(serial);
                                s.setDistance(distance);
                                s.setNearbyDistance(nearbyDistance);
                                s.setSiteType(siteType);
                                s.setNearSite(isNearSite);
                                s.setLatitude(lat);
                                s.setLongitude(lng);
                                s.setId(siteId);
                                s.setStationName(siteName);
                                s.setaPartSiteNum(aPartSiteNum);
                                s.setaPartSiteTime(aPartSiteTime);
                                s.setGpsLatitude(gpsLat);
                                s.setGpsLongitude(gpsLng);
                                s.setDir(dir);
                                //找到离我最近的站点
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
                                r.getStationInfos().add(s);
                                // Overwritten for each stop, so the route takes the direction of
                                // the last stop in the array.
                                r.setDirection(dir);
                            }
                        }
                        // This sort must run before the search below, because "next" means the
                        // following serial. For example, serials 3, 1, 2 become 1, 2, 3.
                        Collections.sort(r.getStationInfos(), new Comparator<StationInfo>() {
                            @Override
                            public int compare(StationInfo lhs, StationInfo rhs) {
                                return lhs.getSerial() - rhs.getSerial();
                            }
                        });
                        // Stays null when no stop is flagged or when the flagged stop is last in
                        // serial order.
                        StationInfo nearNextStation = null;
                        int size = r.getStationInfos().size();
                        for (int j = 0; j < size; j++) {
                            StationInfo s = r.getStationInfos().get(j);
                            // Only one stop can still be flagged here, so the first hit is the
                            // near station itself and the loop stops there.
                            if (s != null && s.isNearSite()) {
                                if (j < size - 1) {
                                    nearNextStation = r.getStationInfos().get(j + 1);
                                }
                                break;
                            }
                        }
                        // nearStation comes from the selection above, not from the sorted scan;
                        // both refer to the same object.
                        r.setNearStation(nearStation);
                        r.setNearNextStation(nearNextStation);
                    }
                    routeInfos.add(r);
                }
            }
        }
    }
}
