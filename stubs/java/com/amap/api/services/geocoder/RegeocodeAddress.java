/* Stand-in for the AMap search SDK's RegeocodeAddress (not served by any registry): the address
 * found for a point. All strings are non-null and all lists non-null (possibly empty). */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.road.Crossroad;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
    String formatAddress = "";
    String province = "";
    String city = "";
    String district = "";
    /**
     * Township and building are never filled by this stub's GeocodeSearch, so they stay empty;
     * AMap fills them from its address data.
     */
    String township = "";
    String building = "";
    StreetNumber streetNumber = new StreetNumber("", "");
    final List<BusinessArea> businessAreas = new ArrayList<>();
    final List<RegeocodeRoad> roads = new ArrayList<>();
    final List<Crossroad> crossroads = new ArrayList<>();
    final List<PoiItem> pois = new ArrayList<>();
    final List<AoiItem> aois = new ArrayList<>();

    public String getFormatAddress() {
        return formatAddress;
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

    public String getTownship() {
        return township;
    }

    public String getBuilding() {
        return building;
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }

    public List<BusinessArea> getBusinessAreas() {
        return businessAreas;
    }

    public List<RegeocodeRoad> getRoads() {
        return roads;
    }

    public List<Crossroad> getCrossroads() {
        return crossroads;
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    public List<AoiItem> getAois() {
        return aois;
    }
}
