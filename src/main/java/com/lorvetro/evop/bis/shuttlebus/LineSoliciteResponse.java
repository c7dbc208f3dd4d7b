/*
 * Wraps the reply to a line solicitation request, exposing the inherited status, message and
 * system time plus one id read from the data object's "solicitionId" key.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.ILineSoliciteResponse;

import org.json.JSONObject;

public class LineSoliciteResponse extends HttpResponse implements ILineSoliciteResponse {
    private String solicitionId; //征集投票Id

    @Override
    public String getSolicitionId() {
        return solicitionId;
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
        // A missing key yields an empty string rather than null, so the getter never hands out
        // null after parsing.
        solicitionId = data.optString("solicitionId");
    }

}
