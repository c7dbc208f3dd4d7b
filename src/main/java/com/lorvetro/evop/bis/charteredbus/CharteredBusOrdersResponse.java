/*
 * Holds one page of a user's chartered orders. parse walks the charteredOrdersList array in the
 * reply's data, turns each object into a CharteredBusSubmitInfo with summary fields only, and adds
 * it to a list that starts empty. The getters expose that list, plus the state, msg and systemTime
 * kept by HttpResponse.
 */
package com.lorvetro.evop.bis.charteredbus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.charteredbus.CharteredBusSubmitInfo;
import com.lorvetro.evop.framework.charteredbus.ICharteredBusOrdersResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CharteredBusOrdersResponse extends HttpResponse implements ICharteredBusOrdersResponse {

    private List<CharteredBusSubmitInfo> charteredBusSubmitInfos = new ArrayList<>();

    @Override
    public List<CharteredBusSubmitInfo> getCharteredBusOrders() {
        return charteredBusSubmitInfos;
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

        // A missing or non-array charteredOrdersList leaves the list empty rather than failing.
        JSONArray ja = data.optJSONArray("charteredOrdersList");

        if(ja != null) {
            for(int i = 0; i < ja.length(); i++) {

                // Elements that are not objects give null here and are skipped, so an array of
                // [order, 5, order] yields two entries.
                JSONObject jo = ja.optJSONObject(i);

                if(jo != null) {

                    // Contact, route and driver fields are not copied here, since only
                    // CharteredBusOrderResponse reads them; modelPhoto, in turn, is read only in
                    // this list form.
                    int orderId = jo.optInt("orderId");
                    String modelName = jo.optString("modelName");
                    int orderState = jo.optInt("orderState");
                    String modelCode = jo.optString("modelCode");
                    String startTime = jo.optString("startTime");
                    int orderNum = jo.optInt("orderNum");
                    String modelPrice = jo.optString("modelPrice");
                    String modelPhoto = jo.optString("modelPhoto");

                    CharteredBusSubmitInfo charteredBusSubmitInfo = new CharteredBusSubmitInfo();

                    charteredBusSubmitInfo.setOrderId(orderId);
                    charteredBusSubmitInfo.setModelName(modelName);
                    charteredBusSubmitInfo.setOrderState(orderState);
                    charteredBusSubmitInfo.setModelCode(modelCode);
                    charteredBusSubmitInfo.setStartTime(startTime);
                    charteredBusSubmitInfo.setOrderNum(orderNum);
                    charteredBusSubmitInfo.setModelPrice(modelPrice);
                    charteredBusSubmitInfo.setModelPhoto(modelPhoto);

                    // Entries are appended in array order, and parse never clears the list, so it
                    // holds everything each parse call on this instance added.
                    charteredBusSubmitInfos.add(charteredBusSubmitInfo);
                }
            }
        }


    }
}
