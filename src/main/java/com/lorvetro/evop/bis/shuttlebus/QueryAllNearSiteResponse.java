/*
 * Parses the reply to a nearby-stop query into StationInfo objects. parse reads each object in the
 * "SiteModel" array and takes two coordinate pairs, the distance, id, name, type, direction and
 * near flag. It appends one StationInfo per object to the list getStationInfos returns.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryAllNearSiteResponse;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryAllNearSiteResponse extends HttpResponse implements IQueryAllNearSiteResponse {

    private List<StationInfo> stationInfos = new ArrayList<>();

    @Override
    public int getState() {
        return state;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public long getSystemTime() {
        return systemTime;
    }

    @Override
    protected void parse(JSONObject data) {
        JSONArray siteJa = data.optJSONArray("SiteModel");
        if (siteJa != null) {
            int length = siteJa.length();
            for (int i = 0; i < length; i++) {
                JSONObject jo = siteJa.optJSONObject(i);
                if (jo != null) {
                    // optDouble yields NaN for missing or non-numeric values; each coordinate and
                    // the distance pass through Utils.replaceNaNDouble before being stored.
                    double gdLat = Utils.replaceNaNDouble(jo.optDouble("gdLat"));
                    double gdLng = Utils.replaceNaNDouble(jo.optDouble("gdLng"));
                    double gpsLat = Utils.replaceNaNDouble(jo.optDouble("gpsLat"));
                    double gpsLng = Utils.replaceNaNDouble(jo.optDouble("gpsLng"));
                    double nearbyDistance = Utils.replaceNaNDouble(jo.optDouble("nearbyDistance"));
                    String siteId = jo.optString("siteId");
                    String siteName = jo.optString("siteName");
                    int siteType = jo.optInt("siteType");
                    int dir = jo.optInt("dir");
                    // Only a value of 1 sets the near flag; a missing key reads as 0 and gives
                    // false.
                    boolean isNearSite =jo.optInt("isNearSite") == 1;

                    StationInfo s = new StationInfo();
                    // The "gd" pair becomes the plain latitude and longitude, while the "gps" pair
                    // goes to the separate GPS setters, so the two coordinate systems stay apart.
                    s.setLatitude(gdLat);
                    s.setLongitude(gdLng);
                    s.setGpsLatitude(gpsLat);
                    s.setGpsLongitude(gpsLng);
                    s.setId(siteId);
                    s.setStationName(siteName);
                    s.setSiteType(siteType);
                    s.setDir(dir);
                    s.setNearSite(isNearSite);
                    s.setNearbyDistance(nearbyDistance);
                    stationInfos.add(s);
                }
            }
        }
    }

    @Override
    public List<StationInfo> getStationInfos() {
        return stationInfos;
    }
}
