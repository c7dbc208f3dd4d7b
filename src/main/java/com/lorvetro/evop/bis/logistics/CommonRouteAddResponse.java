/*
 * Result of adding a common route; parse reads nothing, and callers see only the inherited state,
 * message and server time.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.ICommonRouteAddResponse;

import org.json.JSONObject;

public class CommonRouteAddResponse extends HttpResponse implements ICommonRouteAddResponse {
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

    /**
     * Left empty because the add reply has no payload to read.
     */
    @Override
    protected void parse(JSONObject data) {

    }
}
