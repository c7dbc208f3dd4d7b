/* Stand-in for the AMap search SDK's BusinessArea (not served by any registry); the offline
 * stand-in knows no business areas, so none are returned. */
package com.amap.api.services.geocoder;

public class BusinessArea {
    private final String name;

    BusinessArea(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
