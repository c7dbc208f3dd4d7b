/*
 * Result of modifying a common route; parse reads nothing, and callers see only the inherited
 * state, message and server time.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.ICommonRouteModifyResponse;

import org.json.JSONObject;

public class CommonRouteModifyResponse extends HttpResponse implements ICommonRouteModifyResponse {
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
     * Left empty because the modify reply has no payload to read.
     */
    @Override
    protected void parse(JSONObject data) {

    }
}
