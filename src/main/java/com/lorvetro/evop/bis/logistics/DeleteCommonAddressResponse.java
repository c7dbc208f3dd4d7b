/*
 * Result of deleting a common address; parse reads nothing, and callers see only the inherited
 * state, message and server time.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.IDeleteCommonAddressResponse;

import org.json.JSONObject;

public class DeleteCommonAddressResponse extends HttpResponse implements IDeleteCommonAddressResponse {
    /**
     * Left empty because the delete reply has no payload to read.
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
