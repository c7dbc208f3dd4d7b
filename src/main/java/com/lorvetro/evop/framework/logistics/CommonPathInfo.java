/*
 * Serializable bean for a saved route: an id, a display name and a list of LocationInfo points,
 * used by the common-route add, modify and query calls. Equality uses id and name only, and the
 * point list is ignored.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.amap.LocationInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonPathInfo implements Serializable {
    private String            id;
    private String            name;
    private List<LocationInfo> locationInfos = new ArrayList<>();

    public CommonPathInfo() {
    }

    /**
     * Sets only the name; the id stays null until setId is called.
     */
    public CommonPathInfo(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LocationInfo> getLocationInfos() {
        return locationInfos;
    }

    public void setLocationInfos(List<LocationInfo> locationInfos) {
        this.locationInfos = locationInfos;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CommonPathInfo pathInfo = (CommonPathInfo) o;

        if (getId() != null ? !getId().equals(pathInfo.getId()) : pathInfo.getId() != null) return false;
        // Because getName never returns null, a null name and an empty name compare equal here,
        // and both hash to 0 in hashCode.
        return getName() != null ? getName().equals(pathInfo.getName()) : pathInfo.getName() == null;

    }

    @Override
    public int hashCode() {
        int result = getId() != null ? getId().hashCode() : 0;
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        return result;
    }
}
