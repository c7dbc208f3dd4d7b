/*
 * Carries only the inherited status, message and server time of the response. parse reads nothing
 * from the data, so those inherited fields are the only information this response holds.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.IDriverStatusResponse;

import org.json.JSONObject;

/**
 * 司机状态
 */
public class DriverStatusResponse extends HttpResponse implements IDriverStatusResponse
{

    public DriverStatusResponse()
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
