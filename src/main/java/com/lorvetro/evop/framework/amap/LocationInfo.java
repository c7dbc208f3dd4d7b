/*
 * A mutable, serializable place record passed between map pages and callbacks. Coordinates are
 * stored as AMap values, and the GPS getters convert on demand through Converter rather than
 * storing a second pair. Two coordinate values act as sentinels: (0, 0) means not yet set
 * (isEmpty) and (-1, -1) means a failed location (isSuccess). setCoordinate is the one setter with
 * side effects, since it may also overwrite latitude and longitude.
 */
package com.lorvetro.evop.framework.amap;

import java.io.Serializable;

/**
 * A place: AMap (GCJ-02) coordinates with its name and address parts. LocationInfo(-1, -1) is the
 * result of a failed location request.
 */
public class LocationInfo implements Serializable, Cloneable {
    /**
     * Kept fixed so serialized instances stay readable after fields are added; changing it breaks
     * deserializing older data.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private double latitude;
    private double longitude;
    private String poiName;
    private String address;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;
    private float accuracy;
    // 坐标字符串，如 "经度,纬度"
    private String coordinate;

    /**
     * Leaves every number at zero, so a fresh instance reports isEmpty() true.
     */
    public LocationInfo() {
    }

    /**
     * Longitude first, then latitude.
     */
    public LocationInfo(double longitude, double latitude) {
        // The parameter order is the reverse of the usual latitude-first order, so
        // LocationInfo(116.4, 39.9) stores latitude 39.9.
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Makes a field-by-field shallow copy. The fields are primitives and Strings, which cannot
        // be changed through a shared reference.
        return super.clone();
    }

    /**
     * False for the failure result LocationInfo(-1, -1).
     */
    public boolean isSuccess() {
        // Exact double comparison: only precisely -1 in both fields marks failure.
        return !(latitude == -1 && longitude == -1);
    }

    /**
     * True while no place has been set (no coordinates).
     */
    public boolean isEmpty() {
        // Both fields must be zero; a point with only one zero coordinate still counts as set.
        return latitude == 0 && longitude == 0;
    }

    // GPS(WGS84)纬度
    public double getGpsLatitude() {
        // Each call runs the whole iterative conversion, so reading both GPS fields converts
        // twice.
        return Converter.toWGS84Point(latitude, longitude).getLatitude();
    }

    // GPS(WGS84)经度
    public double getGpsLongitude() {
        return Converter.toWGS84Point(latitude, longitude).getLongitude();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * Also sets longitude and latitude from a "longitude,latitude" text (a saved route's points
     * come only as such texts); other text leaves them as they are.
     */
    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
        // Null becomes an empty array and fails the length check. split drops trailing empty
        // parts, so "116.4," yields one part and is rejected, as is "1,2,3".
        String[] parts = coordinate == null ? new String[0] : coordinate.split(",");
        if (parts.length == 2) {
            try {
                double lng = Double.parseDouble(parts[0].trim());
                double lat = Double.parseDouble(parts[1].trim());
                // Both parts are parsed before either field is written, so a bad latitude also
                // leaves the longitude untouched. For example, " 116.4 , 39.9 " sets longitude
                // 116.4 and latitude 39.9.
                this.longitude = lng;
                this.latitude = lat;
            } catch (NumberFormatException e) {
                // not a point
            }
        }
    }

    @Override
    public String toString() {
        return "LocationInfo{" +
                "id=" + id +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", poiName='" + poiName + '\'' +
                ", address='" + address + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", streetNumber='" + streetNumber + '\'' +
                ", accuracy=" + accuracy +
                ", coordinate='" + coordinate + '\'' +
                '}';
    }
}
