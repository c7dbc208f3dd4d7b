/*
 * Builds a month's sign-in map from the reply: parse turns each object of "checkOnList" into a
 * DriverSignInfo that holds only a status and files it under its sign-in time.
 * getDriverSignInfoMap returns that map.
 */
package com.lorvetro.evop.bis.shuttlebus;

import android.support.v4.util.SimpleArrayMap;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.DriverSignInfo;
import com.lorvetro.evop.framework.shuttlebus.IQueryDriverMonthSiginListResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryDriverMonthSiginListResponse extends HttpResponse implements IQueryDriverMonthSiginListResponse {
    private SimpleArrayMap<String, DriverSignInfo> driverSignInfoMap = new SimpleArrayMap<>();

    @Override
    public SimpleArrayMap<String, DriverSignInfo> getDriverSignInfoMap() {
        return driverSignInfoMap;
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
        // Clearing first means a second parse replaces the earlier entries instead of mixing both
        // replies.
        driverSignInfoMap.clear();
        JSONArray checkOnList = data.optJSONArray("checkOnList");
        if (checkOnList != null) {
            int length = checkOnList.length();
            for (int i = 0; i < length; i++) {
                JSONObject jo = checkOnList.optJSONObject(i);
                if (jo != null) {
                    String driverId = jo.optString("driverId");
                    String signinTime = jo.optString("signinTime");
                    int status = jo.optInt("signinStatus");

                    DriverSignInfo info = new DriverSignInfo();
                    // Only the status is kept, in the outbound status slot; a missing status reads
                    // as 0.
                    info.setOutStatus(status);

                    // Keys are the raw sign-in time strings, so two entries with the same time
                    // leave only the later one, and a missing time becomes the empty-string key.
                    driverSignInfoMap.put(signinTime, info);
                }
            }
        }
    }
}
