/*
 * Extends StationInfo with how one stop fits a transfer plan: whether it is a walking or bus stop,
 * its role along the trip, the route name, a count of stations passed, and the name of the next
 * leg's end stop. The two enum fields default to BUS and BY_WAY, and their getters fall back to
 * those values even after a null is set.
 */
package com.lorvetro.evop.framework.shuttlebus;

/**
 * 车站记录
 */
public class TransferStationInfo extends StationInfo {

    /**
     * 通过的站点数
     */
    private int stationCount;

    /**
     * 站点类型（步行 ，巴士）
     */
    private StationType stationType = StationType.BUS;

    /**
     * 上车点，换乘点，途经点，下车点
     */
    private StationPosition stationPosition = StationPosition.BY_WAY;

    /**
     * 线路名称
     */
    private String routeName;

    /**
     * 如果下车站是本行程的终点站，本字段为空。如果本行程还需要走车，本字段为下一段行程中换乘的终点站名称
     */
    private String endStationName;

    public void setStationCount(int stationCount) {
        this.stationCount = stationCount;
    }

    public int getStationCount() {
        return stationCount;
    }

    public StationType getStationType() {
        // Null gives BUS, the same value the field starts with.
        return stationType == null ? StationType.BUS : stationType;
    }

    public void setStationType(StationType stationType) {
        this.stationType = stationType;
    }

    public StationPosition getStationPosition() {
        // Null gives BY_WAY, matching the field's start value.
        return stationPosition == null ? StationPosition.BY_WAY : stationPosition;
    }

    public void setStationPosition(StationPosition stationPosition) {
        this.stationPosition = stationPosition;
    }

    public String getRouteName() {
        return routeName == null ? "" : routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getEndStationName() {
        // A null name reads as "", the same value used when this leg ends the trip.
        return endStationName == null ? "" : endStationName;
    }

    public void setEndStationName(String endStationName) {
        this.endStationName = endStationName;
    }

    public static enum StationType {
        WALK, // 步行
        BUS // 公交/班车
    }

    /**
     * Orders a trip's stops from START through TRANSFER and BY_WAY to END; BY_WAY is the default
     * position.
     */
    public static enum StationPosition {
        START, // 出发点
        TRANSFER, // 换乘点
        BY_WAY, // 途径点
        END // 终点
    }
}
