/*
 * LocationInfo that also carries a contact name and phone for a route stop. OrderInfo fills these
 * from, and reads them back into, the contacts fields of OrderRouteInfo. An instance can be
 * created empty or as a copy of another LocationInfo.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.amap.LocationInfo;

public class PathLocationInfo extends LocationInfo {
    private String contact;
    private String phone;

    public PathLocationInfo() {

    }

    public PathLocationInfo(LocationInfo locationInfo) {
        copyLocationInfo(locationInfo);
    }

    /**
     * Copies the listed inherited fields one setter at a time. This object's own contact and phone
     * stay unchanged, even when the source is also a PathLocationInfo. A null source throws
     * NullPointerException on the first getter.
     */
    public void copyLocationInfo(LocationInfo locationInfo) {
        setLatitude(locationInfo.getLatitude());
        setAddress(locationInfo.getAddress());
        setLongitude(locationInfo.getLongitude());
        setAccuracy(locationInfo.getAccuracy());
        setCity(locationInfo.getCity());
        setDistrict(locationInfo.getDistrict());
        setId(locationInfo.getId());
        setPoiName(locationInfo.getPoiName());
        setProvince(locationInfo.getProvince());
        setStreet(locationInfo.getStreet());
        setStreetNumber(locationInfo.getStreetNumber());
    }

    public String getContact() {
        // Null reads as an empty string, and OrderInfo passes this value on as the stop's
        // contacts.
        return contact == null ? "" : contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        // Prints this class's own fields first, then the inherited description.
        return "PathLocationInfo{" +
                "contact='" + contact + '\'' +
                ", phone='" + phone + '\'' +
                "} " + super.toString();
    }
}
