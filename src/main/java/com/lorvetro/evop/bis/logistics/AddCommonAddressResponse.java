/*
 * Result of adding a common address; parse reads nothing, and callers see only the inherited
 * state, message and server time.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.IAddCommonAddressResponse;

import org.json.JSONObject;

public class AddCommonAddressResponse extends HttpResponse implements IAddCommonAddressResponse {

    /**
     * Left empty because the reply has no payload to read.
     */
    @Override
    protected void parse(JSONObject data) {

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
}
