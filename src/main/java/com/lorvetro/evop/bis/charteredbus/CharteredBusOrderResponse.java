/*
 * Holds the reply for a single chartered order lookup. The HttpResponse base supplies state, msg
 * and systemTime, which the getters expose. parse fills one CharteredBusSubmitInfo from the
 * charteredOrder object in the reply's data. The info is created together with the response, so
 * getCharteredBusOrder never returns null, even when the reply has no order.
 */
package com.lorvetro.evop.bis.charteredbus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.charteredbus.CharteredBusSubmitInfo;
import com.lorvetro.evop.framework.charteredbus.ICharteredBusOrderResponse;

import org.json.JSONObject;

public class CharteredBusOrderResponse extends HttpResponse implements ICharteredBusOrderResponse {

    private CharteredBusSubmitInfo charteredBusSubmitInfo = new CharteredBusSubmitInfo();

    @Override
    public CharteredBusSubmitInfo getCharteredBusOrder() {
        return charteredBusSubmitInfo;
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

        JSONObject jo = data.optJSONObject("charteredOrder");

        if(jo != null) {

            // The opt getters never throw on a missing key: optInt gives 0, optString an empty
            // string and optDouble NaN, so an order without userDay reports NaN rather than 0.
            int orderId = jo.optInt("orderId");
            int modelId = jo.optInt("modelId");
            String modelName = jo.optString("modelName");
            int orderState = jo.optInt("orderState");
            String modelCode = jo.optString("modelCode");
            String powerType = jo.optString("powerType");
            int specExplain = jo.optInt("specExplain");
            String modelPrice = jo.optString("modelPrice");
            // JSON keys and setter names differ here: contactsName and contactsPhone feed
            // setContactName and setContactPhone, and driverName feeds setDriver.
            String contactName = jo.optString("contactsName");
            String contactPhone = jo.optString("contactsPhone");
            String startPoint = jo.optString("startPoint");
            String endPoint = jo.optString("endPoint");
            int passengerNum = jo.optInt("passengerNum");
            String startTime = jo.optString("startTime");
            int orderNum = jo.optInt("orderNum");
            double userDay = jo.optDouble("userDay");
            String driver = jo.optString("driverName");
            String driverPhone = jo.optString("driverPhone");
            String carPlate = jo.optString("carPlate");
            String stateRemark = jo.optString("stateRemark");
            String remark = jo.optString("remark");

            charteredBusSubmitInfo.setOrderId(orderId);
            charteredBusSubmitInfo.setModelId(modelId);
            charteredBusSubmitInfo.setModelName(modelName);
            charteredBusSubmitInfo.setOrderState(orderState);
            charteredBusSubmitInfo.setModelCode(modelCode);
            charteredBusSubmitInfo.setPowerType(powerType);
            charteredBusSubmitInfo.setSpecExplain(specExplain);
            charteredBusSubmitInfo.setModelPrice(modelPrice);
            charteredBusSubmitInfo.setContactName(contactName);
            charteredBusSubmitInfo.setContactPhone(contactPhone);
            charteredBusSubmitInfo.setStartPoint(startPoint);
            charteredBusSubmitInfo.setEndPoint(endPoint);
            charteredBusSubmitInfo.setPassengerNum(passengerNum);
            charteredBusSubmitInfo.setStartTime(startTime);
            charteredBusSubmitInfo.setOrderNum(orderNum);
            charteredBusSubmitInfo.setUserDay(userDay);
            charteredBusSubmitInfo.setDriver(driver);
            charteredBusSubmitInfo.setDriverPhone(driverPhone);
            charteredBusSubmitInfo.setCarPlate(carPlate);
            charteredBusSubmitInfo.setStateRemark(stateRemark);
            charteredBusSubmitInfo.setRemark(remark);
        }


    }
}
