/*
 * Exposes only the state, message and system time held in fields inherited from HttpResponse to
 * IServiceRequestResponse callers; nothing else is read from the response data.
 */
package com.lorvetro.evop.bis.rentcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.rentcar.IServiceRequestResponse;

import org.json.JSONObject;

public class ServiceRequestResponse extends HttpResponse implements IServiceRequestResponse {

    @Override
    public void submintServiceRequest() {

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

    }
}
