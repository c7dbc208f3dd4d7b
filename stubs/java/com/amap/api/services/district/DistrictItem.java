/* Stand-in for the AMap search SDK's DistrictItem (not served by any registry): an administrative
 * area with its centre and boundary rings ("lng,lat;lng,lat;..." per ring). */
package com.amap.api.services.district;

import com.amap.api.services.core.LatLonPoint;

public class DistrictItem {
    private final LatLonPoint center;
    private final String[] boundary;

    DistrictItem(LatLonPoint center, String[] boundary) {
        this.center = center;
        this.boundary = boundary;
    }

    public LatLonPoint getCenter() {
        return center;
    }

    public String[] districtBoundary() {
        return boundary;
    }
}
