/* Stand-in for the AMap search SDK's GeocodeAddress (not served by any registry): one place found
 * for a name. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private final String province;
    private final String city;
    private final String formatAddress;
    private final LatLonPoint latLonPoint;

    GeocodeAddress(String province, String city, String formatAddress, LatLonPoint latLonPoint) {
        this.province = province;
        this.city = city;
        this.formatAddress = formatAddress;
        this.latLonPoint = latLonPoint;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
