/*
 * Reads the single orderId number from the response data. It stays 0 when data is null or has no
 * numeric orderId, since optInt defaults to 0 and the field starts at 0.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.IDriverGetOrderIdResponse;

import org.json.JSONObject;

/**
 * 司机查询是否有订单
 */
public class DriverGetOrderIdResponse extends HttpResponse implements IDriverGetOrderIdResponse
{

    private int orderId;

    @Override
    public int getDriverGetOrderId()
    {
        return orderId;
    }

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
        if (data != null)
        {
            orderId = data.optInt("orderId");
        }
    }
}
