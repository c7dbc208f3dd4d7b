/*
 * Holds one region entry for choosing an order area: its id, its parent region's id and its name.
 * Equality and hashing use regionId only.
 */
package com.lorvetro.evop.framework.rentcar;

import java.io.Serializable;

public class CarRentalOrderAddressInfo implements Serializable {
    private int regionParentId;     //上级Id
    private int regionId;           //省id
    private String region;          //省名

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getRegion() {
        return region == null ? "" : region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getRegionParentId() {
        return regionParentId;
    }

    public void setRegionParentId(int regionParentId) {
        this.regionParentId = regionParentId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CarRentalOrderAddressInfo that = (CarRentalOrderAddressInfo) o;

        // Two entries with the same regionId are equal even when their names or parent ids differ.
        return regionId == that.regionId;
    }

    @Override
    public int hashCode() {
        return regionId;
    }

    @Override
    public String toString() {
        // Returns the raw name, so it yields null where getRegion would give "".
        return region;
    }
}
