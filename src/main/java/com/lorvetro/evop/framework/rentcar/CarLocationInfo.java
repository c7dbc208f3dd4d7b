/*
 * A vehicle's position at one moment: longitude, latitude, mileage and a time text. The
 * coordinates and mileage can be read back; the time can only be set.
 */
package com.lorvetro.evop.framework.rentcar;

import java.io.Serializable;

/**
 * 车辆位置
 */
public class CarLocationInfo implements Serializable {
    /**
     * Plain doubles with no range check. An unset location reads 0.0, 0.0, which is
     * indistinguishable by value from one that was set there.
     */
    private double longitude; // 经度
    private double latitude; // 纬度
    private double mileage; // 里程
    private String datetime; // 时间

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

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
