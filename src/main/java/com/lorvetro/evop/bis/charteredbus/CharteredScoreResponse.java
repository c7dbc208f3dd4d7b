/*
 * Reply for a chartered order score request. parse reads no fields and getCharteredScore returns
 * nothing, so only the inherited state, msg and systemTime reach the caller.
 */
package com.lorvetro.evop.bis.charteredbus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.charteredbus.ICharteredScoreResponse;

import org.json.JSONObject;

public class CharteredScoreResponse extends HttpResponse implements ICharteredScoreResponse {

    @Override
    public void getCharteredScore() {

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
