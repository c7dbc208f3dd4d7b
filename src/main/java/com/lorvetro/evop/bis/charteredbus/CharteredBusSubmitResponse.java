/*
 * Reply for a chartered order submission. Its parse reads nothing from the data and
 * submitCharteredBusOrder does nothing, so callers get only the state, msg and systemTime that
 * HttpResponse holds.
 */
package com.lorvetro.evop.bis.charteredbus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.charteredbus.ICharteredBusSubmitResponse;

import org.json.JSONObject;

public class CharteredBusSubmitResponse extends HttpResponse implements ICharteredBusSubmitResponse {

    @Override
    public void submitCharteredBusOrder() {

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
