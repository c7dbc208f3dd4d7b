/*
 * Parses the reply to a combined search into bus lines and stops. parse first walks "LineModel"
 * into RouteInfo objects, then "SiteModel" into StationInfo objects. Each object goes both into
 * its own typed list and into one mixed search-result list, so the mixed list holds all lines
 * before all stops. Groups of three or more get one extra entry, appended to the mixed list only.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryLineAndSiteResponse;
import com.lorvetro.evop.framework.shuttlebus.ISearchResultInfo;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryLineAndSiteResponse extends HttpResponse implements IQueryLineAndSiteResponse {

    private List<RouteInfo> routeInfos = new ArrayList<>();
    private List<StationInfo> stationInfos = new ArrayList<>();
    /**
     * Holds lines and stops in parse order, plus the extra entries that the typed lists never
     * receive.
     */
    private List<ISearchResultInfo> searchResultInfos = new ArrayList<>();

    @Override
    public List<RouteInfo> getRouteInfos() {
        return routeInfos;
    }

    @Override
    public List<StationInfo> getStationInfos() {
        return stationInfos;
    }

    @Override
    public List<ISearchResultInfo> getSearchResults() {
        return searchResultInfos;
    }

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

        JSONArray routeJa = data.optJSONArray("LineModel");
        if (routeJa != null) {
            int length = routeJa.length();
            for (int i = 0; i < length; i++) {
                JSONObject jo = routeJa.optJSONObject(i);
                String lineId = jo.optString("lineId");
                String lineName = jo.optString("lineName");

                RouteInfo r = new RouteInfo();
                // Only the first line of the group is flagged as a group start: indexes 0, 1, 2
                // give true, false, false.
                r.setTypeStart(i == 0);
                r.setRouteId(lineId);
                r.setRouteName(lineName);
                r.setSearchType(ISearchResultInfo.SearchType.BUS_LINE);
                routeInfos.add(r);
                searchResultInfos.add(r);
            }
            // The extra entry is added only when there are at least 3 lines: 2 lines leave 2 mixed
            // entries, while 3 lines give 4.
            if (length >= 3) {
                searchResultInfos.add(new RouteInfo("", false, true));
            }

        }

        JSONArray stationJa = data.optJSONArray("SiteModel");
        if (stationJa != null) {
            int length = stationJa.length();
            for (int i = 0; i < length; i++) {
                JSONObject jo = stationJa.optJSONObject(i);
                String siteId = jo.optString("siteId");
                String siteName = jo.optString("siteName");
                // Missing coordinates come back from optDouble as NaN and pass through
                // Utils.replaceNaNDouble before being stored.
                double gdLat = Utils.replaceNaNDouble(jo.optDouble("gdLat"));
                double gdLng = Utils.replaceNaNDouble(jo.optDouble("gdLng"));

                StationInfo s = new StationInfo();
                s.setTypeStart(i == 0);
                s.setId(siteId);
                s.setStationName(siteName);
                s.setSearchType(ISearchResultInfo.SearchType.STATION);
                s.setLatitude(gdLat);
                s.setLongitude(gdLng);
                stationInfos.add(s);
                searchResultInfos.add(s);
            }
            // The same three-or-more rule applies to stops, using a StationInfo built with the
            // three-argument constructor.
            if (length >= 3) {
                searchResultInfos.add(new StationInfo("", false, true));
            }
        }
    }
}
