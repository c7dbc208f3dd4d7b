/*
 * Response for order submission that reads nothing from the data object: parse and submitCarOrder
 * are empty, so callers only get the state, message and system time held by HttpResponse.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.ISubmitCarOrderResponse;

import org.json.JSONObject;

public class SubmitCarOrderResponse extends HttpResponse implements ISubmitCarOrderResponse {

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

    }

    @Override
    public void submitCarOrder() {

    }
}
