/*
 * Reply for deleting a chartered order. parse ignores the data and deleteCharteredOrder has an
 * empty body, so the outcome is carried only by the state, msg and systemTime inherited from
 * HttpResponse.
 */
package com.lorvetro.evop.bis.charteredbus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.charteredbus.ICharteredDeleteOrderResponse;

import org.json.JSONObject;

public class CharteredDeleteOrderResponse extends HttpResponse implements ICharteredDeleteOrderResponse {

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

    @Override
    public void deleteCharteredOrder() {

    }
}
