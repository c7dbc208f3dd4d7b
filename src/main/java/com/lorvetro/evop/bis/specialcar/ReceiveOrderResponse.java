/*
 * Holds the reply for receiving a system-dispatched order. parse reads nothing, so only the state,
 * message and system time inherited from HttpResponse are exposed.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.IReceiveOrderResponse;

import org.json.JSONObject;

/**
 * 系统派发订单
 * 
 *
 */

public class ReceiveOrderResponse extends HttpResponse implements IReceiveOrderResponse
{

    @Override
    public int getState()
    {
        return this.state;
    }

    @Override
    public String getMsg()
    {
        return this.msg;
    }

    @Override
    public long getSystemTime()
    {
        return this.systemTime;
    }

    @Override
    protected void parse(JSONObject data)
    {
    }
    
}
