/*
 * Shuttle-bus vehicle record: an id, a plate, the current and next stop ids, an in/out flag, a GPS
 * time and fix, a direction, and how many stops and how long remain until the target stop. It also
 * carries a list-only flag for showing the arrival time. Text getters read null as "", so the
 * plate used by toString is never null.
 */
package com.lorvetro.evop.framework.shuttlebus;

import java.io.Serializable;

/**
 * A vehicle on a shuttle route (from queryLineDetail / queryLineBySite), or a driver's bus plate
 * (from driverQueryCarNo / queryDriverBusPlate). toString gives the plate, which is what the
 * plate pull-down list and the confirm dialog show.
 */
public class BusInfo implements Serializable {

    private String id; // 车辆ID
    private String busNum; // 车牌号
    /**
     * Current and next stop ids are kept as text.
     */
    private String curSid; // 当前站点ID
    private String nextId; // 下一站点ID
    /**
     * Read with curSid: true means the bus is entering that stop, and false means it is leaving
     * it. The default is false.
     */
    private boolean inOut; // true 进站, false 出站
    private String gpsTime; // gps时间
    private int dir; // 方向
    /**
     * Stops left before the target stop; for example, 2 means two stops remain. It reads 0 until
     * set.
     */
    private int aPartSiteNum; // 离目标站还有几站
    private int aPartSiteTime; // 离目标站大约还要多少时间
    /**
     * GPS fix as two doubles; both read 0.0 when no fix was set.
     */
    private double carLat; // 纬度(gps)
    private double carLng; // 经度(gps)

    // 以下字段用于列表显示
    private boolean showSiteTime; // 是否显示到站时间

    public void setId(String id) {
        this.id = id;
    }

    public String getBusNum() {
        return busNum == null ? "" : busNum;
    }

    public void setBusNum(String busNum) {
        this.busNum = busNum;
    }

    public String getCurSid() {
        return curSid == null ? "" : curSid;
    }

    public void setCurSid(String curSid) {
        this.curSid = curSid;
    }

    public void setNextId(String nextId) {
        this.nextId = nextId;
    }

    public boolean isInOut() {
        return inOut;
    }

    public void setInOut(boolean inOut) {
        this.inOut = inOut;
    }

    public String getGpsTime() {
        return gpsTime == null ? "" : gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setDir(int dir) {
        this.dir = dir;
    }

    public int getaPartSiteNum() {
        return aPartSiteNum;
    }

    public void setaPartSiteNum(int aPartSiteNum) {
        this.aPartSiteNum = aPartSiteNum;
    }

    public int getaPartSiteTime() {
        return aPartSiteTime;
    }

    public void setaPartSiteTime(int aPartSiteTime) {
        this.aPartSiteTime = aPartSiteTime;
    }

    public double getCarLat() {
        return carLat;
    }

    public void setCarLat(double carLat) {
        this.carLat = carLat;
    }

    public double getCarLng() {
        return carLng;
    }

    public void setCarLng(double carLng) {
        this.carLng = carLng;
    }

    public boolean isShowSiteTime() {
        return showSiteTime;
    }

    public void setShowSiteTime(boolean showSiteTime) {
        this.showSiteTime = showSiteTime;
    }

    /**
     * Buses are equal by id alone, so a bus from a refreshed list matches the one already on the
     * map (ShuttleBusRouteMapActivity looks it up with indexOf). Buses without an id are equal
     * only to themselves.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BusInfo that = (BusInfo) o;

        // Compares ids with equals, so two buses with id "12" match even when their plates or
        // positions differ.
        return id != null && id.equals(that.id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, so all id-less buses share one hash while still being unequal to
        // each other, which keeps hashCode consistent with equals.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        // Goes through getBusNum, so a bus with no plate prints "" rather than "null".
        return getBusNum();
    }
}
