/*
 * Turns the "LineModel" array of a response into RouteInfo objects, one per non-null entry, kept
 * in response order. Each route gets its next stop name, its first and last times reformatted to
 * "HH:mm" through TimeUtils.format, and its name, id, price and direction. It also gets one
 * BusInfo per "shiftTime" entry, holding the stop count and time until that bus arrives. Each
 * route's bus list is sorted by ascending arrival time, and the getters return the list with the
 * state, message and system time inherited from HttpResponse.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.BusInfo;
import com.lorvetro.evop.framework.shuttlebus.IQueryLineBySiteResponse;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.utils.TimeUtils;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryLineBySiteResponse extends HttpResponse implements IQueryLineBySiteResponse {
    /**
     * Filled only by parse. It starts empty, so it stays an empty list when the data has no
     * "LineModel" array.
     */
    private List<RouteInfo> routeInfos = new ArrayList<>();

    @Override
    public List<RouteInfo> getRouteInfos() {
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
        // optJSONArray yields null when the key is missing or is not an array, so a missing key
        // leaves routeInfos empty instead of failing.
        JSONArray routes = data.optJSONArray("LineModel");
        if (routes != null) {
            int length = routes.length();
            for (int i = 0; i < length; i++) {
                JSONObject jo = routes.optJSONObject(i);
                if (jo != null) {
                    String nextSiteName = Utils.replaceNullString(jo.optString("nextSiteName"), "");
                    String firstTime = TimeUtils.format("HH:mm", jo.optString("firstTime"));
                    String lastTime = TimeUtils.format("HH:mm", jo.optString("lastTime"));
                    String lineName = Utils.replaceNullString(jo.optString("lineName"), "");
                    String lineId = Utils.replaceNullString(jo.optString("lineId"), "");
                    // optDouble returns NaN for a missing or non-numeric price, so the value goes
                    // through Utils.replaceNaNDouble before it is stored.
                    double price = Utils.replaceNaNDouble(jo.optDouble("price"));
                    // optInt falls back to 0 when "dir" is absent.
                    int dir = jo.optInt("dir");
                    RouteInfo r = new RouteInfo();
                    r.setNextStationName(nextSiteName);
                    r.setFirstTime(firstTime);
                    r.setLastTime(lastTime);
                    r.setRouteName(lineName);
                    r.setRouteId(lineId);
                    r.setPrice(price);
                    r.setDirection(dir);
                    JSONArray shiftTime = jo.optJSONArray("shiftTime");
                    if (shiftTime != null) {
                        int shiftTimeLen = shiftTime.length();
                        for (int j = 0; j < shiftTimeLen; j++) {
                            JSONObject stJo = shiftTime.optJSONObject(j);
                            int aPartSiteTime = stJo.optInt("aPartSiteTime");
                            int aPartSiteNum = stJo.optInt("aPartSiteNum");
                            BusInfo bus = new BusInfo();
                            bus.setaPartSiteNum(aPartSiteNum);
                            bus.setaPartSiteTime(aPartSiteTime);
                            r.getBusInfos().add(bus);
                        }
                        //车辆来车时间由近及远
                        Collections.sort(r.getBusInfos(), new Comparator<BusInfo>() {
                            @Override
                            public int compare(BusInfo lhs, BusInfo rhs) {
                                return lhs.getaPartSiteTime() - rhs.getaPartSiteTime();
                            }
                        });
                    }
                    routeInfos.add(r);
                }
            }
        }
    }
}
