/*
 * Describes a bus stop, both as a stop on a route and as a search result of type STATION. It holds
 * two coordinate pairs (plain and gps), the stop's place and direction on its route, distance and
 * time figures relative to the user, and three bus lists for list display. equals and hashCode use
 * only the station id. A station with a null id equals only itself.
 */
package com.lorvetro.evop.framework.shuttlebus;

import java.util.ArrayList;
import java.util.List;

public class StationInfo extends SearchResultInfo {

    private String stationName; // 站点名称
    private String busInfoDesc; // 路线文字描述
    private double longitude; // 经度
    private double latitude; // 纬度
    private double gpsLongitude; // gps经度
    private double gpsLatitude; // gps纬度
    private int dir; // 方向
    private String stationLineId; // 路线id
    private double nearbyDistance; // 离我的距离
    private String nearbyTime; // 离我大约需要的时间

    /**
     * The only key for equals and hashCode. Unlike most string getters here, getId returns null
     * rather than "" when the id is unset.
     */
    private String id; // 站点id
    private int serial; // 当前站点在路线的第几个
    private int siteType; // 站点类型
    private double distance;
    /**
     * Held as a string rather than a number, and returned as "" when unset.
     */
    private String nearbySiteNum; // 离我还剩几站
    private String lineStationId;

    private int aPartSiteNum;
    private int aPartSiteTime;

    private boolean isNearSite; //是否正在此站

    // 以下这些字段是用于显示列表的
    private List<BusInfo> inStationBuses = new ArrayList<>(); // 进站公交车
    private List<BusInfo> outStationBuses = new ArrayList<>(); // 出站公交车
    private List<BusInfo> arriveStationBuses = new ArrayList<>();//快要到达和已经抵达的  公交车

    public StationInfo() {
    }

    /**
     * Sets only the name and the plain coordinates; the gps pair stays 0 and searchType stays
     * null.
     */
    public StationInfo(String stationName, double longitude, double latitude) {
        this.stationName = stationName;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    // 作为搜索结果
    public StationInfo(String name, boolean typeStart, boolean typeEnd) {
        this.stationName = name;
        setTypeEnd(typeEnd);
        setTypeStart(typeStart);
        setSearchType(SearchType.STATION);
    }

    /**
     * Shorthand for a search result with both flags false.
     */
    public StationInfo(String name) {
        this(name, false, false);
    }


    public String getStationName() {
        return stationName == null ? "" : stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public List<BusInfo> getArriveStationBuses() {
        return arriveStationBuses;
    }

    public void setArriveStationBuses(List<BusInfo> arriveStationBuses) {
        this.arriveStationBuses = arriveStationBuses;
    }

    /**
     * A search result shows the station name, with null shown as "".
     */
    @Override
    public String getResultName() {
        return getStationName();
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getGpsLatitude() {
        return gpsLatitude;
    }

    public void setGpsLatitude(double gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    public double getGpsLongitude() {
        return gpsLongitude;
    }

    public void setGpsLongitude(double gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }

    public List<BusInfo> getInStationBuses() {
        return inStationBuses;
    }

    public void setInStationBuses(List<BusInfo> inStationBuses) {
        this.inStationBuses = inStationBuses;
    }

    public List<BusInfo> getOutStationBuses() {
        return outStationBuses;
    }

    public void setOutStationBuses(List<BusInfo> outStationBuses) {
        this.outStationBuses = outStationBuses;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public boolean isNearSite() {
        return isNearSite;
    }

    public void setNearSite(boolean nearSite) {
        isNearSite = nearSite;
    }

    public void setNearbySiteNum(String nearbySiteNum) {
        this.nearbySiteNum = nearbySiteNum;
    }

    public String getNearbySiteNum() {
        return nearbySiteNum == null ? "" : nearbySiteNum;
    }

    public int getSiteType() {
        return siteType;
    }

    public void setSiteType(int siteType) {
        this.siteType = siteType;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getDir() {
        return dir;
    }

    public void setDir(int dir) {
        this.dir = dir;
    }

    public String getStationLineId() {
        return stationLineId == null ? "" : stationLineId;
    }

    public void setStationLineId(String stationLineId) {
        this.stationLineId = stationLineId;
    }

    public double getNearbyDistance() {
        return nearbyDistance;
    }

    public void setNearbyDistance(double nearbyDistance) {
        this.nearbyDistance = nearbyDistance;
    }

    public String getNearbyTime() {
        return nearbyTime == null ? "" : nearbyTime;
    }

    public void setNearbyTime(String nearbyTime) {
        this.nearbyTime = nearbyTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StationInfo that = (StationInfo) o;

        // A null id makes this false even against another station whose id is also null. Two such
        // instances therefore stay separate entries in sets and maps.
        return getId() != null && getId().equals(that.getId());
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, so null-id stations share a bucket but are still kept apart by
        // equals.
        return getId() == null ? 0 : getId().hashCode();
    }

    public void setBusInfoDesc(String busInfoDesc) {
        this.busInfoDesc = busInfoDesc;
    }

    public String getBusInfoDesc() {
        return busInfoDesc == null ? "" : busInfoDesc;
    }

    public int getaPartSiteTime() {
        return aPartSiteTime;
    }

    public void setaPartSiteTime(int aPartSiteTime) {
        this.aPartSiteTime = aPartSiteTime;
    }

    public int getaPartSiteNum() {
        return aPartSiteNum;
    }

    public void setaPartSiteNum(int aPartSiteNum) {
        this.aPartSiteNum = aPartSiteNum;
    }

    public String getLineStationId() {
        return lineStationId == null ? "" : lineStationId;
    }

    public void setLineStationId(String lineStationId) {
        this.lineStationId = lineStationId;
    }
}
