/*
 * Turns the reply to a driver's daily sign-in query into DriverSignInfo records. parse reads each
 * object of "planList", and every record carries two legs. The outbound leg takes the plan start
 * time, sign-in time and sign-in status; the inbound leg takes the plan end time, sign-out time
 * and sign-out status. The records are appended to the list getDriverSignInfos returns.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.DriverSignInfo;
import com.lorvetro.evop.framework.shuttlebus.IQueryDriverDateSiginListResponse;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryDriverDateSiginListResponse extends HttpResponse implements IQueryDriverDateSiginListResponse {

    private List<DriverSignInfo> driverSignInfos = new ArrayList<>();

    @Override
    public List<DriverSignInfo> getDriverSignInfos() {
        return driverSignInfos;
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
        JSONArray planList = data.optJSONArray("planList");
        if (planList != null) {
            int length = planList.length();
            for (int i = 0; i < length; i++) {

                JSONObject jo = planList.optJSONObject(i);
                // Elements that are not JSON objects are skipped.
                if (jo != null) {
                    String routeName = Utils.replaceNullString(jo.optString("lineName"), "");
                    // optInt gives 0 when "dir" or either status is missing or not numeric, so a
                    // stored 0 cannot be told apart from an absent value.
                    int dir = jo.optInt("dir");
                    String planId = Utils.replaceNullString(jo.optString("planId"), "");
                    String outPlanStime = Utils.replaceNullString(jo.optString("planStime"), "");
                    String outPlanSignTime = Utils.replaceNullString(jo.optString("planSignTime"), "");
                    int outStatus = jo.optInt("planSignStatu");
                    // The inbound plan time comes from "planEtime" and its sign time from
                    // "planSignoutTime", pairing end-of-plan data with the "in" setters.
                    String inPlanStime = Utils.replaceNullString(jo.optString("planEtime"), "");
                    String inPlanSignTime = Utils.replaceNullString(jo.optString("planSignoutTime"), "");
                    int inStatus = jo.optInt("planSignoutStatus");

                    DriverSignInfo info = new DriverSignInfo();
                    info.setId(planId);
                    info.setDirection(dir);
                    info.setRouteName(routeName);
                    info.setOutStatus(outStatus);
                    info.setOutSignTime(outPlanSignTime);
                    info.setOutPlanTime(outPlanStime);
                    info.setInPlanTime(inPlanStime);
                    info.setInSignTime(inPlanSignTime);
                    info.setInStatus(inStatus);
                    driverSignInfos.add(info);
                }
            }
        }
    }
}
