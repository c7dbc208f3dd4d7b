/*
 * Turns the reply to a bus plan-time query into PlanTimeInfo objects, one per element of the
 * "planTimeList" array, kept in the list getPlanTimeInfos returns.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryBusPlanTimeResponse;
import com.lorvetro.evop.framework.shuttlebus.PlanTimeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryBusPlanTimeResponse extends HttpResponse implements IQueryBusPlanTimeResponse {
    private List<PlanTimeInfo> planTimeInfos = new ArrayList<>();

    @Override
    public List<PlanTimeInfo> getPlanTimeInfos() {
        return planTimeInfos;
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
        JSONArray ja = data.optJSONArray("planTimeList");
        if (ja != null) {
            int length = ja.length();
            for (int i = 0; i < length; i++) {
               // optString converts each element to its string form, so a number such as 730
               // becomes "730"; every index adds one entry.
               planTimeInfos.add(new PlanTimeInfo(ja.optString(i)));
            }
        }
    }
}
