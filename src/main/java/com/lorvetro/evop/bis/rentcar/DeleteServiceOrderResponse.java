/*
 * Response to a delete-order request that exposes only the state, message and server time held in
 * HttpResponse fields. parse reads nothing from the payload, and deleteServiceOrder does nothing.
 */
package com.lorvetro.evop.bis.rentcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.rentcar.IDeleteServiceOrderResponse;

import org.json.JSONObject;

/**
 * 删除服务订单
 */
public class DeleteServiceOrderResponse extends HttpResponse implements IDeleteServiceOrderResponse {
    @Override
    public void deleteServiceOrder() {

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
