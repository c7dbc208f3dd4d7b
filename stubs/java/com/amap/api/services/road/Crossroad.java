/* Stand-in for the AMap search SDK's Crossroad (not served by any registry): a road crossing near
 * a reverse-geocoded point. The offline stand-in knows no roads, so none are ever returned. */
package com.amap.api.services.road;

public class Crossroad {
    private final String firstRoadName;
    private final String secondRoadName;

    public Crossroad(String firstRoadName, String secondRoadName) {
        this.firstRoadName = firstRoadName;
        this.secondRoadName = secondRoadName;
    }

    public String getFirstRoadName() {
        return firstRoadName;
    }

    public String getSecondRoadName() {
        return secondRoadName;
    }
}
