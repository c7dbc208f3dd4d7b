/*
 * Describes one bus route in one direction: schedule strings, fare, favourite state, its ordered
 * stations and path points, and the buses on it. It also keeps fields filled for list display,
 * such as the nearest and target stations. Through SearchResultInfo it doubles as a search result
 * of type BUS_LINE, and getResultName returns the route name. Direction is clamped to 1 or 2 on
 * both set and get. Equality combines the route id with that direction, so the two directions of
 * one route are distinct objects.
 */
package com.lorvetro.evop.framework.shuttlebus;

import java.util.ArrayList;
import java.util.List;

public class RouteInfo extends SearchResultInfo {

    private String routeName; // 路线名称
    private String firstTime;
    private String lastTime;
    private String interval;
    private String collectionId; // 收藏ID
    private String routeId;//路线ID
    /**
     * Defaults to 1. Values outside 1..2 are clamped by setDirection and getDirection.
     */
    private int direction = 1; // 方向 1 上，2下
    private double price; // 票价
    /**
     * Kept in route order: index 0 is read as the start station and the last index as the end
     * station.
     */
    private List<StationInfo> stationInfos = new ArrayList<>(); // 站点信息
    // 以下这些字段主要用于列表显示
    private List<BusInfo> busInfos = new ArrayList<>(); // 路线上的 公交车信息
    private List<RoutePointInfo> routePointInfos = new ArrayList<>();//路线点信息

    /**
     * Set by callers; getNearStationName turns null into "".
     */
    private StationInfo nearStation; // 离我最近的站点
    private StationInfo nearNextStation;
    private String nextStationName; // 下一站名称
    private boolean isCollection; // 是否收藏
    private StationInfo targetStation; // 目标站点

    public RouteInfo() {

    }

    /**
     * Leaves stationInfos as the empty list from its initializer. searchType stays null unless set
     * later.
     */
    public RouteInfo(String routeName, String routeId, String firstTime,String lastTime,String interval, String collectionId) {
        this.routeName = routeName;
        this.routeId = routeId;
        this.firstTime = firstTime;
        this.lastTime = lastTime;
        this.interval = interval;
        this.collectionId = collectionId;
    }

    /**
     * Stores the given list reference without copying, so later changes to the caller's list show
     * up here.
     */
    public RouteInfo(String routeName, String routeId,  String firstTime, String lastTime, String interval,String collectionId, List<StationInfo> stationInfos) {
        this.routeName = routeName;
        this.routeId = routeId;
        this.firstTime = firstTime;
        this.lastTime = lastTime;
        this.interval = interval;
        this.collectionId = collectionId;
        this.stationInfos = stationInfos;
    }

    // 作为搜索结果
    public RouteInfo(String name, boolean typeStart, boolean typeEnd) {
        this.routeName = name;
        setTypeEnd(typeEnd);
        setTypeStart(typeStart);
        setSearchType(SearchType.BUS_LINE);
    }

    /**
     * Shorthand for a search result with both flags false.
     */
    public RouteInfo(String name) {
        this(name, false, false);
    }


    public String getRouteName() {
        return routeName == null ? "" : routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    @Override
    public String getResultName() {
        return getRouteName();
    }

    public String getRouteId() {
        return routeId == null ? "" : routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getFirstTime() {
        return firstTime == null ? "" : firstTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public String getLastTime() {
        return lastTime == null ? "" : lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getInterval() {
        return interval == null ? "" : interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getCollectionId() {
        return collectionId == null ? "" : collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setCollection(boolean collection) {
        isCollection = collection;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public List<StationInfo> getStationInfos() {
        return stationInfos;
    }

    public void setStationInfos(List<StationInfo> stationInfos) {
        this.stationInfos = stationInfos;
    }

    public List<BusInfo> getBusInfos() {
        return busInfos;
    }

    public void setBusInfos(List<BusInfo> busInfos) {
        this.busInfos = busInfos;
    }

    /**
     * Clamps the stored value into 1..2 and writes it back before returning it, so 0 becomes 1 and
     * 5 becomes 2.
     */
    public int getDirection() {
        if (direction < 1) {
            direction = 1;
        }
        if (direction > 2) {
            direction = 2;
        }
        return direction;
    }

    /**
     * Clamps the argument before storing it: -3 is stored as 1 and 7 as 2.
     */
    public void setDirection(int direction) {
        if (direction < 1) {
            direction = 1;
        }
        if (direction > 2) {
            direction = 2;
        }
        this.direction = direction;
    }

    public List<RoutePointInfo> getRoutePointInfos() {
        return routePointInfos;
    }

    public void setRoutePointInfos(List<RoutePointInfo> routePointInfos) {
        this.routePointInfos = routePointInfos;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RouteInfo routeInfo = (RouteInfo) o;

        // Two routes match when both the route id (null read as "") and the direction agree. All
        // other fields are ignored.
        return getDirection() == routeInfo.getDirection() && getRouteId().equals(routeInfo.getRouteId());

    }

    @Override
    public int hashCode() {
        // Combines the same two values as equals with the usual 31 multiplier, so equal routes get
        // equal hashes.
        int result = getRouteId().hashCode();
        result = 31 * result + getDirection();
        return result;
    }

    /**
     * Returns the first station's name, or "" when the list is empty or its first element is null.
     */
    public String getStartStationName() {
        String name = "";
        int size = stationInfos.size();
        if (stationInfos != null && size > 0) {
            StationInfo startStation = stationInfos.get(0);
            if (startStation != null) {
                name = startStation.getStationName();
            }
        }
        return name;
    }

    /**
     * Returns the first station, or null when the list is empty or holds null at index 0.
     */
    public StationInfo getStartStation() {
        StationInfo startStation = null;
        int size = stationInfos.size();
        if (stationInfos != null && size > 0) {
            startStation = stationInfos.get(0);
            if (startStation != null) {
                return startStation;
            }
        }
        return null;
    }


    /**
     * Mirrors getStartStationName, reading the element at size - 1 instead of index 0.
     */
    public String getEndStationName() {
        String name = "";
        int size = stationInfos.size();
        if (stationInfos != null && size > 0) {
            StationInfo endStation = stationInfos.get(size - 1);
            if (endStation != null) {
                name = endStation.getStationName();
            }
        }
        return name;
    }

    /**
     * Mirrors getStartStation for the last element; a one-station route returns the same object
     * from both methods.
     */
    public StationInfo getEndStation() {
        StationInfo endStation = null;
        int size = stationInfos.size();
        if (stationInfos != null && size > 0) {
            endStation = stationInfos.get(size - 1);
            if (endStation != null) {
                return endStation;
            }
        }
        return null;
    }

    public String getNearStationName() {
        return nearStation == null ? "" : nearStation.getStationName();
    }

    public StationInfo getNearStation() {
        return nearStation;
    }

    public void setNearStation(StationInfo nearStation) {
        this.nearStation = nearStation;
    }

    public StationInfo getNearNextStation() {
        return nearNextStation;
    }

    /**
     * Also copies the station's name into nextStationName. Passing null clears only
     * nearNextStation and leaves the previous name in place.
     */
    public void setNearNextStation(StationInfo nearNextStation) {
        this.nearNextStation = nearNextStation;

        if (nearNextStation != null) {
            setNextStationName(nearNextStation.getStationName());
        }
    }

    public String getNextStationName() {
        return nextStationName == null ? "" : nextStationName;
    }

    /**
     * Can set a name that differs from nearNextStation; whichever of the two setters runs last
     * decides the name.
     */
    public void setNextStationName(String nextStationName) {
        this.nextStationName = nextStationName;
    }

    public StationInfo getTargetStation() {
        return targetStation;
    }

    public void setTargetStation(StationInfo targetStation) {
        this.targetStation = targetStation;
    }
}
