/*
 * Serializable holder for one point on a route's path. It stores a direction, a sequence number, a
 * type code and two latitude/longitude pairs, one in the gd fields and one in the gps fields.
 * RouteInfo keeps a list of these. The class has no logic beyond getters and setters, and every
 * field defaults to 0 until set.
 */
package com.lorvetro.evop.framework.shuttlebus;

import java.io.Serializable;

public class RoutePointInfo implements Serializable {

    private int pDir;
    private int pNo;
    private int pType;
    private double pgdLat;
    private double pgdLng;
    private double pgpsLat;
    private double pgpsLng;

    public int getpDir() {
        return pDir;
    }

    public void setpDir(int pDir) {
        this.pDir = pDir;
    }

    public int getpNo() {
        return pNo;
    }

    public void setpNo(int pNo) {
        this.pNo = pNo;
    }

    public int getpType() {
        return pType;
    }

    public void setpType(int pType) {
        this.pType = pType;
    }

    public double getPgdLat() {
        return pgdLat;
    }

    public void setPgdLat(double pgdLat) {
        this.pgdLat = pgdLat;
    }

    public double getPgdLng() {
        return pgdLng;
    }

    public void setPgdLng(double pgdLng) {
        this.pgdLng = pgdLng;
    }

    public double getPgpsLat() {
        return pgpsLat;
    }

    public void setPgpsLat(double pgpsLat) {
        this.pgpsLat = pgpsLat;
    }

    public double getPgpsLng() {
        return pgpsLng;
    }

    public void setPgpsLng(double pgpsLng) {
        this.pgpsLng = pgpsLng;
    }
}
