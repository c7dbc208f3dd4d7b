/*
 * Describes one transfer plan: total stops crossed, riding time, distance, and the legs and stops
 * it passes, kept as two lists. Plans compare and hash by listId alone, read through getListId so
 * a null id counts as "".
 */
package com.lorvetro.evop.framework.shuttlebus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 换乘方案
 */
public class TransferInfo implements Serializable {
    /**
     * 总的跨越站数
     */
    private int totalSite;
    /**
     * 乘车用时
     */
    private int useTime;
    /**
     * 列表的唯一id,如果两次请求中都出现此id,说明是同一方案
     */
    private String listId;
    /**
     * 换乘路线记录
     */
    private List<TransferRouteInfo> routeInfos = new ArrayList<TransferRouteInfo>();
    /**
     * 站点记录
     */
    private List<StationInfo> stationInfos = new ArrayList<StationInfo>();
    /**
     * 距离
     */
    private double mileage;

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public String getListId() {
        return listId == null ? "" : listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public int getTotalSite() {
        return totalSite;
    }

    public void setTotalSite(int totalSite) {
        this.totalSite = totalSite;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    /**
     * Returns the live list, created empty for each instance, so a caller's additions change this
     * plan; after setRouteInfos(null) it returns null.
     */
    public List<TransferRouteInfo> getRouteInfos() {
        return routeInfos;
    }

    public void setRouteInfos(List<TransferRouteInfo> routeInfos) {
        this.routeInfos = routeInfos;
    }

    /**
     * Same as the route list: the live list is returned, null only if set so.
     */
    public List<StationInfo> getStationInfos() {
        return stationInfos;
    }

    public void setStationInfos(List<StationInfo> stationInfos) {
        this.stationInfos = stationInfos;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            TransferInfo that = (TransferInfo) o;
            // Two plans whose listId is null or "" count as equal, since both read as "".
            result = getListId().equals(that.getListId());
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same getListId value equals compares, so equal plans hash alike.
        return getListId().hashCode();
    }
}
