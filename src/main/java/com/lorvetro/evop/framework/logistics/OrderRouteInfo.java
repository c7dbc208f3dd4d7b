/*
 * Describes one route stop: a place name, a contact name and mobile, an address, and one
 * coordinate string in the form "longitude,latitude". OrderInfo parses that coordinate into
 * LocationInfo values and formats it back. Every getter turns null into an empty string, and
 * equals and hashCode go through those getters, so a null field and an empty field count as the
 * same.
 */
package com.lorvetro.evop.framework.logistics;

import java.io.Serializable;

public class OrderRouteInfo implements Serializable {
    private String factoryName;
    private String contacts;
    private String contactMobile;
    private String address;
    /**
     * OrderInfo reads coordinates from this only when it splits into exactly two parts.
     */
    private String coordinate;// 经度,纬度

    public OrderRouteInfo() {
    }

    /**
     * Sets only address and coordinate; the name and contact fields stay null.
     */
    public OrderRouteInfo(String address, String coordinate) {
        this.address = address;
        this.coordinate = coordinate;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCoordinate() {
        return coordinate == null ? "" : coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getFactoryName() {
        return factoryName == null ? "" : factoryName;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public String getContacts() {
        return contacts == null ? "" : contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContactMobile() {
        return contactMobile == null ? "" : contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderRouteInfo that = (OrderRouteInfo) o;

        // Contacts and mobile are left out, so two stops at the same place with different contact
        // people are equal.
        return getFactoryName().equals(that.getFactoryName()) && getAddress().equals(that.getAddress()) && getCoordinate().equals(that.getCoordinate());

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, in the same order, with the multiplier 31, so
        // equal stops hash alike.
        int result = getFactoryName().hashCode();
        result = 31 * result + getAddress().hashCode();
        result = 31 * result + getCoordinate().hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Prints raw fields, so unset values show as null rather than empty strings.
        return "OrderRouteInfo{" +
                "factoryName='" + factoryName + '\'' +
                ", contacts='" + contacts + '\'' +
                ", contactMobile='" + contactMobile + '\'' +
                ", address='" + address + '\'' +
                ", coordinate='" + coordinate + '\'' +
                '}';
    }
}
