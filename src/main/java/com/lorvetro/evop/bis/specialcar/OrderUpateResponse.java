/*
 * Holds the reply to an action on an order in a list. The body is not parsed. Besides the
 * inherited state, message and system time, it carries the status passed to the constructor, which
 * getOrderNewStatus returns unchanged.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.IOrderUpateResponse;

import org.json.JSONObject;

/**
 * 列表中的订单操作
 * 
 *
 */

public class OrderUpateResponse extends HttpResponse implements IOrderUpateResponse
{
    private int orderNewStatus;
    
    /**
     * The new status comes from the caller, not from the server reply.
     */
    public OrderUpateResponse(int status)
    {
        this.orderNewStatus = status;
    }
    
    @Override
    public void updateOrder()
    {
    }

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

    @Override
    public int getOrderNewStatus()
    {
        return orderNewStatus;
    }

}
