/* Stand-in for the AMap search SDK's PoiItem (not served by any registry): a named point of
 * interest found by a search. */
package com.amap.api.services.core;

public class PoiItem {
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private final String adName;
    private String provinceName;
    private String cityName;

    public PoiItem(LatLonPoint latLonPoint, String title, String snippet, String adName,
                   String provinceName, String cityName) {
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
        this.adName = adName;
        this.provinceName = provinceName;
        this.cityName = cityName;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getAdName() {
        return adName;
    }

    /** The stand-in's places carry no business area. */
    public String getBusinessArea() {
        return "";
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
