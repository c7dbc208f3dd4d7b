/*
 * Result of a coupon exchange, exposing only the state, msg and system time held by HttpResponse.
 * parse ignores the data object, so nothing else is read from the reply.
 */
package com.lorvetro.evop.bis.common;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.common.IExchangeCouponsResponse;

import org.json.JSONObject;

/**
 * 兑换优惠券
 */

public class ExchangeCouponsResponse extends HttpResponse implements IExchangeCouponsResponse {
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
