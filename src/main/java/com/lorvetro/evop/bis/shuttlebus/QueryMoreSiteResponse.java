/*
 * Reads the "SiteModel" array into StationInfo search results, each holding a stop id, name and
 * map coordinates. Every result is tagged SearchType.STATION and exposed as ISearchResultInfo. An
 * absent array leaves the list empty.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryMoreSiteResponse;
import com.lorvetro.evop.framework.shuttlebus.ISearchResultInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryMoreSiteResponse extends HttpResponse implements IQueryMoreSiteResponse {
    private List<ISearchResultInfo> stationInfos = new ArrayList<>();

    @Override
    public List<ISearchResultInfo> getStationInfos() {
        return stationInfos;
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
        JSONArray stationJa = data.optJSONArray("SiteModel");
        if (stationJa != null) {
            int length = stationJa.length();
            for (int i = 0; i < length; i++) {
                JSONObject jo = stationJa.optJSONObject(i);
                String siteId = jo.optString("siteId");
                String siteName = jo.optString("siteName");
                // optDouble returns NaN for missing coordinates, and these are passed through
                // Utils.replaceNaNDouble before being stored.
                double gdLat = Utils.replaceNaNDouble(jo.optDouble("gdLat"));
                double gdLng = Utils.replaceNaNDouble(jo.optDouble("gdLng"));
                StationInfo s = new StationInfo();
                s.setId(siteId);
                s.setStationName(siteName);
                // The tag lets callers tell stop results apart from line results in the same
                // ISearchResultInfo list.
                s.setSearchType(ISearchResultInfo.SearchType.STATION);
                s.setLatitude(gdLat);
                s.setLongitude(gdLng);
                stationInfos.add(s);
            }
        }
    }
}
