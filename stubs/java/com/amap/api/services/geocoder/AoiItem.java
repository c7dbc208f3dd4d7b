/* Stand-in for the AMap search SDK's AoiItem (not served by any registry); the offline stand-in
 * knows no areas of interest, so none are returned. */
package com.amap.api.services.geocoder;

public class AoiItem {
    private final String aoiName;

    AoiItem(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getAoiName() {
        return aoiName;
    }
}
