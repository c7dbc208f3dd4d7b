/*
 * Response to a rental submit request that exposes only the state, message and server time held in
 * HttpResponse fields. parse reads nothing from the payload, and getCarRentalSubmitInfo returns
 * nothing.
 */
package com.lorvetro.evop.bis.rentcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.rentcar.ICarRentalSubmitResponse;

import org.json.JSONObject;

/**
 * 租车预约申请
 */
public class CarRentalSubmitResponse extends HttpResponse implements ICarRentalSubmitResponse {

    @Override
    public void getCarRentalSubmitInfo() {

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
