/*
 * Reads the "LineModel" array into RouteInfo search results that carry only a line id and name.
 * Each result is tagged SearchType.BUS_LINE so it can sit in a list of ISearchResultInfo next to
 * other result kinds. The list stays empty when the array is absent.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryMoreLineResponse;
import com.lorvetro.evop.framework.shuttlebus.ISearchResultInfo;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryMoreLineResponse extends HttpResponse implements IQueryMoreLineResponse {
    private List<ISearchResultInfo> routeInfos = new ArrayList<>();

    @Override
    public List<ISearchResultInfo> getRouteInfos() {
        return routeInfos;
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
                // optString gives an empty string for a missing id or name.
                String lineId = jo.optString("lineId");
                String lineName = jo.optString("lineName");
                RouteInfo r = new RouteInfo();
                r.setRouteId(lineId);
                r.setRouteName(lineName);
                // This tag marks the entry as a line result inside the mixed ISearchResultInfo
                // list.
                r.setSearchType(ISearchResultInfo.SearchType.BUS_LINE);
                routeInfos.add(r);
            }
        }
    }
}
