/*
 * Response to a maintenance request submission that exposes only the state, message and server
 * time held in HttpResponse fields. parse reads nothing from the payload, and addMaintenanceOrder
 * does nothing.
 */
package com.lorvetro.evop.bis.rentcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.rentcar.IMaintenanceOrderAddResponse;

import org.json.JSONObject;

/**
 * 用车人维修申请
 */
public class MaintenanceOrderAddResponse extends HttpResponse implements IMaintenanceOrderAddResponse {
    @Override
    public void addMaintenanceOrder() {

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
