/*
 * Holds one special-car route: a numeric id, a name, the end points and an order time, all set by
 * setters. routeName has no getter and is exposed only through toString; orderTime is only
 * written.
 */
package com.lorvetro.evop.framework.specialcar;

import java.io.Serializable;

/**
 * A fixed special-car route. String getters read a null field as "".
 */
public class RouteInfo implements Serializable {
    private int id; // 线路ID
    private String routeName; // 线路名称
    private String startPoint; // 起点
    private String endPoint; // 终点
    private String orderTime; // 下单时间

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getStartPoint() {
        return startPoint == null ? "" : startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getEndPoint() {
        return endPoint == null ? "" : endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * The route name, which is what the route pull-down list shows.
     */
    @Override
    public String toString() {
        // Reads the field directly, with the same null-to-"" rule the getters use.
        return routeName == null ? "" : routeName;
    }
}
