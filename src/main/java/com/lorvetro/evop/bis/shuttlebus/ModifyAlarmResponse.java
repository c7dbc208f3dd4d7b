/*
 * Wraps the reply to an alarm modification, exposing the inherited status, message and system time
 * plus the alarm id read in parse.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.IModifyAlarmResponse;

import org.json.JSONObject;

public class ModifyAlarmResponse extends HttpResponse implements IModifyAlarmResponse {

    private String alarmId;

    @Override
    public String getAlarmId() {
        return alarmId;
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
        // Reads "alarmId"; an absent key leaves an empty string, not null.
        alarmId = data.optString("alarmId");
    }
}
