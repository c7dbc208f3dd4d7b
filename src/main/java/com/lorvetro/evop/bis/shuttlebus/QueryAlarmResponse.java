/*
 * Builds reminder records from the reply to an alarm query. parse walks the "alarmList" array and,
 * for each object, gathers string fields through Utils.replaceNullString, packs line data into a
 * RouteInfo, stop data into a StationInfo and the distance into a RemindDistanceInfo. It then
 * hangs all of them, the time window, the open flag and the weekday repeats on one RemindInfo.
 * getRemindInfos returns the resulting list as is.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryAlarmResponse;
import com.lorvetro.evop.framework.shuttlebus.RemindDistanceInfo;
import com.lorvetro.evop.framework.shuttlebus.RemindInfo;
import com.lorvetro.evop.framework.shuttlebus.RemindRepeat;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryAlarmResponse extends HttpResponse implements IQueryAlarmResponse {

    /**
     * Filled only by parse, which appends without clearing; it starts empty, so callers never see
     * null.
     */
    private List<RemindInfo> remindInfos = new ArrayList<>();

    @Override
    public List<RemindInfo> getRemindInfos() {
        return remindInfos;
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
        JSONArray alarmList = data.optJSONArray("alarmList");
        if (alarmList != null) {
            int length = alarmList.length();
            for (int i = 0; i < length; i++) {
                JSONObject jo = alarmList.optJSONObject(i);
                // Non-object elements of the array are skipped rather than failing the whole
                // parse.
                if (jo != null) {
                    String siteDistance = Utils.replaceNullString(jo.optString("alarmSitedistance"), "");
                    String alarmId = Utils.replaceNullString(jo.optString("alarmId"), "");
                    String lineId = Utils.replaceNullString(jo.optString("lineId"), "");
                    String lineName = Utils.replaceNullString(jo.optString("lineName"), "");
                    String nextSiteName = Utils.replaceNullString(jo.optString("nextSiteName"), "");
                    String siteName = Utils.replaceNullString(jo.optString("siteName"), "");
                    String endTime = Utils.replaceNullString(jo.optString("endTime"), "");
                    String startTime = Utils.replaceNullString(jo.optString("startTime"), "");
                    String lineSiteId = Utils.replaceNullString(jo.optString("lineSiteId"), "");
                    // Only an "openStatus" of 1 marks the reminder open; 0, any other number or a
                    // missing key all give false.
                    boolean status = jo.optInt("openStatus") == 1;


                    RouteInfo routeInfo = new RouteInfo();
                    routeInfo.setRouteId(lineId);
                    routeInfo.setRouteName(lineName);
                    routeInfo.setNextStationName(nextSiteName);

                    StationInfo stationInfo = new StationInfo();
                    stationInfo.setStationName(siteName);
                    stationInfo.setLineStationId(lineSiteId);

                    RemindDistanceInfo rdi = new RemindDistanceInfo();
                    // The distance stays a string exactly as read.
                    rdi.setValue(siteDistance);

                    RemindInfo ri = new RemindInfo();
                    ri.setId(alarmId);
                    ri.setOpen(status);
                    ri.setRouteInfo(routeInfo);
                    ri.setStationInfo(stationInfo);
                    ri.setRemindDistanceInfo(rdi);
                    ri.setRemindStartTime(startTime);
                    ri.setRemindEndTime(endTime);
                    //重复时间
                    String week = jo.optString("alarmWeek");
                    // The weekday list arrives comma-separated: "1,3,5" gives three repeat
                    // entries, one per piece, each mapped by RemindRepeat.getRemindRepeat. An
                    // absent key gives an empty string, which split turns into one empty piece
                    // that is still passed on.
                    String[] weeksStr = week.split(",");
                    if (weeksStr != null) {
                        for (String w : weeksStr) {
                            ri.getRemindRepeatInfos().add(RemindRepeat.getRemindRepeat(w));
                        }
                    }

                    remindInfos.add(ri);
                }
            }
        }
    }
}
