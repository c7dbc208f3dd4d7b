/*
 * Collects a driver's bus plates from the reply: parse walks the "busModel" array and wraps each
 * object's plate string in a BusInfo, appended to the list that getBusInfos returns.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.BusInfo;
import com.lorvetro.evop.framework.shuttlebus.IQueryDriverBusPlateResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryDriverBusPlateResponse extends HttpResponse implements IQueryDriverBusPlateResponse {
    private List<BusInfo> busInfos = new ArrayList<>();

    @Override
    public List<BusInfo> getBusInfos() {
        return busInfos;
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
        JSONArray busModel = data.optJSONArray("busModel");
        if (busModel != null) {
            int length = busModel.length();
            for (int i = 0; i < length; i++) {
                JSONObject jo = busModel.optJSONObject(i);
                // Non-object elements are skipped, so the list can be shorter than the array.
                if (jo != null) {
                    // The plate is read from the key "busPlan" and stored as the bus number; a
                    // missing key gives an empty string.
                    String busPlate = jo.optString("busPlan");
                    BusInfo busInfo = new BusInfo();
                    busInfo.setBusNum(busPlate);
                    busInfos.add(busInfo);
                }
            }
        }
    }
}
