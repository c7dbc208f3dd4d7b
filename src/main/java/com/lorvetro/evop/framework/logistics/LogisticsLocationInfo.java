/*
 * LocationInfo with an added datetime string. The three-argument constructor sets the time,
 * longitude and latitude through setters and leaves the other inherited fields untouched.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.amap.LocationInfo;

public class LogisticsLocationInfo extends LocationInfo {
    private String datetime;

    public LogisticsLocationInfo() {
    }

    public LogisticsLocationInfo(String time, double longitude, double latitude) {
        setDatetime(time);
        setLongitude(longitude);
        setLatitude(latitude);
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
