/* Stand-in for the AMap location SDK's AMapLocation (not served by any registry): a location fix
 * (GCJ-02) with an error code (0 = success, also put in the extras under "errorCode") and the
 * address of the point. */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

/**
 * A location fix whose error code and address fields are plain values set by package-private
 * setters; each setErrorCode call replaces the Location extras with a new Bundle holding only that
 * code.
 */
public class AMapLocation extends Location {
    private int errorCode;
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNum = "";
    private String poiName = "";
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        Bundle extras = new Bundle();
        extras.putInt("errorCode", errorCode);
        setExtras(extras);
    }

    void setAddressFields(String province, String city, String district, String street,
                          String streetNum, String poiName, String address) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNum = streetNum;
        this.poiName = poiName;
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "AMapLocation{errorCode=" + errorCode + ", latitude=" + getLatitude()
                + ", longitude=" + getLongitude() + ", accuracy=" + getAccuracy()
                + ", province=" + province + ", city=" + city + ", district=" + district
                + ", street=" + street + ", streetNum=" + streetNum + ", poiName=" + poiName
                + ", address=" + address + "}";
    }
}
