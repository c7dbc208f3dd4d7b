/*
 * Exposes only the inherited status, message and server time for the passenger's fee confirmation.
 * parse ignores the data, so no other result is kept.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.IOrderFeeConfirmResponse;

import org.json.JSONObject;

/**
 * 乘客确认费用
 */
public class OrderFeeConfirmResponse extends HttpResponse implements IOrderFeeConfirmResponse
{

    @Override
    public int getState()
    {
        return state;
    }

    @Override
    public String getMsg()
    {
        return msg;
    }

    @Override
    public long getSystemTime()
    {
        return systemTime;
    }

    @Override
    protected void parse(JSONObject data)
    {

    }

}
