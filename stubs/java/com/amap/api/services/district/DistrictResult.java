/* Stand-in for the AMap search SDK's DistrictResult (not served by any registry): the areas found
 * (never null) and the outcome (an AMapException carrying 1000 on success; null when nothing was
 * found). */
package com.amap.api.services.district;

import com.amap.api.services.core.AMapException;

import java.util.List;

public class DistrictResult {
    private final List<DistrictItem> district;
    private final AMapException exception;

    DistrictResult(List<DistrictItem> district, AMapException exception) {
        this.district = district;
        this.exception = exception;
    }

    public List<DistrictItem> getDistrict() {
        return district;
    }

    public AMapException getAMapException() {
        return exception;
    }
}
