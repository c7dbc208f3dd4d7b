/*
 * Holds the catalogue of chartered bus models. parse reads the charteredModel array from the
 * reply's data, builds a CharteredBusInfo for each object element and appends it to a list that
 * starts empty. charteredBusList returns that list, and the other getters expose state, msg and
 * systemTime from HttpResponse.
 */
package com.lorvetro.evop.bis.charteredbus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.charteredbus.CharteredBusInfo;
import com.lorvetro.evop.framework.charteredbus.ICharteredBusResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CharteredBusResponse extends HttpResponse implements ICharteredBusResponse {

    private List<CharteredBusInfo> charteredBusInfos = new ArrayList<>();

    @Override
    public List<CharteredBusInfo> charteredBusList() {
        return charteredBusInfos;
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

        // If charteredModel is absent or not an array, the list stays empty, so callers get an
        // empty list rather than null.
        JSONArray ja = data.optJSONArray("charteredModel");

        if(ja != null) {
            for(int i = 0; i < ja.length(); i++) {

                // Non-object elements are skipped; missing keys fall back to 0 for ints and an
                // empty string for strings through the opt getters.
                JSONObject jo = ja.optJSONObject(i);

                if(jo != null) {
                    int modelId = jo.optInt("modelId");
                    String modelName = jo.optString("modelName");
                    String modelCode = jo.optString("modelCode");
                    String powerType = jo.optString("powerType");
                    int specExplain = jo.optInt("specExplain");
                    String modelPrice = jo.optString("modelPrice");
                    String modelPhoto = jo.optString("modelPhoto");
                    // The detailsUrl key is stored through setModelDetailsUrl, and contactWay is
                    // read only in this model list.
                    String modelDetailsUrl = jo.optString("detailsUrl");
                    String contactWay = jo.optString("contactWay");
                    CharteredBusInfo charteredBusInfo = new CharteredBusInfo();
                    charteredBusInfo.setModelId(modelId);
                    charteredBusInfo.setModelName(modelName);
                    charteredBusInfo.setModelCode(modelCode);
                    charteredBusInfo.setPowerType(powerType);
                    charteredBusInfo.setSpecExplain(specExplain);
                    charteredBusInfo.setModelPrice(modelPrice);
                    charteredBusInfo.setModelPhoto(modelPhoto);
                    charteredBusInfo.setContactWay(contactWay);
                    charteredBusInfo.setModelDetailsUrl(modelDetailsUrl);
                    charteredBusInfos.add(charteredBusInfo);

                }
            }
        }


    }
}
