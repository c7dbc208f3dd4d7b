/*
 * Builds one RouteInfo from a line-detail response: the line's id, name, times, interval, price
 * and favourite state, then its vehicles from "carModel" and its stops from "SiteModel". Vehicles
 * are parsed first because the stop loop depends on them. Each stop receives the sorted list of
 * vehicles with a positive stop count, and every vehicle whose current stop id equals the stop's
 * id is filed under that stop as in-station or out-station. While scanning the stops, parse also
 * tracks the flagged nearby stop with the smallest distance and stores it as the route's near
 * station.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.BusInfo;
import com.lorvetro.evop.framework.shuttlebus.IQueryLineDetailResponse;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryLineDetailResponse extends HttpResponse implements IQueryLineDetailResponse {
    /**
     * Null until parse runs; each parse call creates a fresh RouteInfo.
     */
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
        String lineId = data.optString("lineId");
        String lineName = data.optString("lineName");
        String firstTime = data.optString("firstTime");
        String lastTime = data.optString("lastTime");
        String collectionId = data.optString("collectionId");
        int interval = data.optInt("interval");
        // Only the value 1 counts as a favourite; a missing key reads as 0 and so gives false.
        boolean isCollection = data.optInt("isCollection") == 1 ? true : false;
        double price = Utils.replaceNaNDouble(data.optDouble("price"));
        routeInfo = new RouteInfo();
        routeInfo.setRouteId(lineId);
        routeInfo.setRouteName(lineName);
        routeInfo.setFirstTime(firstTime);
        routeInfo.setLastTime(lastTime);
        // The interval is stored as text, so 15 becomes "15" and a missing value gives "0".
        routeInfo.setInterval(interval + "");
        routeInfo.setCollectionId(collectionId);
        routeInfo.setCollection(isCollection);
        routeInfo.setPrice(price);
        // Collects only vehicles with aPartSiteNum above 0. This one list is later sorted and
        // handed to every stop.
        List<BusInfo> arriveBusInfos = new ArrayList<BusInfo>();
        JSONArray carModelJa = data.optJSONArray("carModel");
        if (carModelJa != null) {
            int length = carModelJa.length();
            for (int i = 0; i < length; i++) {
                JSONObject carJo = carModelJa.optJSONObject(i);
                if (carJo != null) {
                    String carId = carJo.optString("carId");
                    String curSid = carJo.optString("curSid");
                    String nextId = carJo.optString("nextId");
                    // Only the value 2 marks a vehicle as inside a stop. Any other value,
                    // including a missing key read as 0, counts as out.
                    boolean inOut = carJo.optInt("inOut") == 2;
                    String gpsTime = carJo.optString("gpsTime");
                    int dir = carJo.optInt("dir");
                    int aPartSiteTime = carJo.optInt("aPartSiteTime");
                    int aPartSiteNum = carJo.optInt("aPartSiteNum");
                    double carLat = Utils.replaceNaNDouble(carJo.optDouble("carLat"));
                    double carLng = Utils.replaceNaNDouble(carJo.optDouble("carLng"));
                    BusInfo bus = new BusInfo();
                    bus.setId(carId);
                    bus.setCurSid(curSid);
                    bus.setNextId(nextId);
                    bus.setInOut(inOut);
                    bus.setGpsTime(gpsTime);
                    bus.setDir(dir);
                    bus.setaPartSiteTime(aPartSiteTime);
                    bus.setaPartSiteNum(aPartSiteNum);
                    bus.setCarLat(carLat);
                    bus.setCarLng(carLng);
                    // A vehicle with a stop count of 0 or less stays in the route's bus list but
                    // is not offered as an arriving bus.
                    if (aPartSiteNum > 0) {
                        arriveBusInfos.add(bus);
                    }
                    // This is set for every vehicle, so the route ends up with the direction of
                    // the last vehicle in the array.
                    routeInfo.setDirection(dir);
                    routeInfo.getBusInfos().add(bus);
                }
            }
        }
        JSONArray siteJa = data.optJSONArray("SiteModel");
        if (siteJa != null) {
            // Holds the flagged stop with the smallest distance seen so far in the loop.
            StationInfo nearStation = null;
            int length = siteJa.length();
            for (int i = 0; i < length; i++) {
                JSONObject siteJo = siteJa.optJSONObject(i);
                if (siteJo != null) {
                    double distance = Utils.replaceNaNDouble(siteJo.optDouble("distance"));
                    boolean isNearSite = siteJo.optInt("isNearSite") == 1 ? true : false;
                    //来自gps的经度与纬度
                    double gpsLng = Utils.replaceNaNDouble(siteJo.optDouble("gpsLng"));
                    double gpsLat = Utils.replaceNaNDouble(siteJo.optDouble("gpsLat"));
                    //来自gd的经度和纬度
                    double gdLng = Utils.replaceNaNDouble(siteJo.optDouble("gdLng"));
                    double gdLat = Utils.replaceNaNDouble(siteJo.optDouble("gdLat"));
                    int siteType = siteJo.optInt("siteType");
                    int dir = siteJo.optInt("dir");
                    int serial = siteJo.optInt("serial");
                    String siteName = siteJo.optString("siteName");
                    String siteId = siteJo.optString("siteId");
                    String siteLineId = siteJo.optString("lineId");
                    StationInfo station = new StationInfo();
                    station.setDistance(distance);
                    station.setNearSite(isNearSite);
                    station.setGpsLongitude(gpsLng);
                    station.setGpsLatitude(gpsLat);
                    station.setLongitude(gdLng);
                    station.setLatitude(gdLat);
                    station.setSiteType(siteType);
                    station.setDir(dir);
                    station.setSerial(serial);
                    station.setStationName(siteName);
                    station.setId(siteId);
                    station.setStationLineId(siteLineId);
                    //到站getaPartSiteNum由近及远
                    Collections.sort(arriveBusInfos, new Comparator<BusInfo>() {
                        @Override
                        public int compare(BusInfo lhs, BusInfo rhs) {
                            return lhs.getaPartSiteNum() - rhs.getaPartSiteNum();
                        }
                    });
                    station.setArriveStationBuses(arriveBusInfos);
                    // When no vehicle is arriving, every stop gets the same fixed placeholder
                    // description instead.
                    if (arriveBusInfos.isEmpty()) {
                        station.setBusInfoDesc("等待发车");
                    }
                    //维护距离我最近的站点
                    if (isNearSite) {
                        if (nearStation == null) {
                            nearStation = station;
                        } else {
                            if (nearStation.getDistance() > distance) {
                                nearStation.setNearSite(false);
                                nearStation = station;
                            }
                        }
                    }
                    //遍历所有车辆找到当前在这个站点的车,按进站/出站移到对应的站点下
                    for (BusInfo bus : routeInfo.getBusInfos()) {
                        // Matching needs the vehicles to be parsed already. A vehicle whose
                        // current stop id matches no stop is placed under none.
                        if (bus.getCurSid().equals(station.getId())) {
                            if (bus.isInOut()) {
                                station.getInStationBuses().add(bus);
                            } else {
                                station.getOutStationBuses().add(bus);
                            }
                        }
                    }
                    routeInfo.getStationInfos().add(station);
                    // Updated on each stop, so after the loop it holds the final nearest flagged
                    // stop, or null if no stop is flagged.
                    routeInfo.setNearStation(nearStation);
                }
            }
        }
    }
}
