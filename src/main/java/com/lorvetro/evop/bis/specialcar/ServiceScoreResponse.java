/*
 * Holds the reply to a driver scoring an order. parse leaves the body unread, so callers see only
 * the inherited state, message and system time.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.IServiceScoreResponse;

import org.json.JSONObject;

/**
 * 司机为订单打分
 * 
 *
 */

public class ServiceScoreResponse extends HttpResponse implements IServiceScoreResponse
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
