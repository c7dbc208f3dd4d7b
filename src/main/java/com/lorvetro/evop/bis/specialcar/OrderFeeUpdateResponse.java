/*
 * Holds the server reply to an order fee update. It reads nothing from the body, so callers get
 * only the state, message and system time inherited from HttpResponse.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.IOrderFeeUpdateResponse;

import org.json.JSONObject;

public class OrderFeeUpdateResponse extends HttpResponse implements IOrderFeeUpdateResponse
{
    @Override
    public void orderFeeUpdate()
    {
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
    }
    
}
