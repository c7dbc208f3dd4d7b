/*
 * Turns the reply to a single-order query into one OrderInfo. The constructor creates an empty
 * OrderInfo, and parse fills that same object in place from the "order" object of the response
 * data, so getOrderInfo returns one non-null instance before and after parsing. State, message and
 * system time come from fields inherited from HttpResponse.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.IOrderQueryResponse;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.utils.Utils;

import org.json.JSONObject;

/**
 * 查询订单
 * 
 *
 */

public class OrderQueryResponse extends HttpResponse implements IOrderQueryResponse
{
    private OrderInfo orderInfo = null;

    public OrderQueryResponse()
    {
        this.orderInfo = new OrderInfo();
    }
    
    @Override
    public OrderInfo getOrderInfo()
    {
        return this.orderInfo;
    }
    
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
        // When "order" is absent or not an object, optJSONObject yields null and the OrderInfo
        // keeps its default values.
        JSONObject jo =data.optJSONObject("order");
        
        if(jo != null)
        {
            // optInt and optString fall back to 0 and the empty string for missing keys, so a
            // partial order still parses without throwing.
            int id = jo.optInt("id");
            String userName = jo.optString("userName");
            int orderType = jo.optInt("orderType");
            int priceType = jo.optInt("priceType");
            // optDouble yields NaN for a missing or non-numeric value, so each amount is passed
            // through Utils.replaceNaNDouble right after it is read.
            double orderFee = jo.optDouble("orderFee");
            orderFee = Utils.replaceNaNDouble(orderFee);
            int orderState = jo.optInt("orderState");
            int passengerNum = jo.optInt("passengerNum");
            String auditPersonName = jo.optString("auditPersonName");
            String auditPersonPhone = jo.optString("auditPersonPhone");
            String useReason = jo.optString("useReason");
            // JSON keys differ from the setter names: startPoint and endPoint become the start and
            // end place.
            String startPlace = jo.optString("startPoint");
            String startCity = jo.optString("startCity");
            String useTime = jo.optString("useTime");
            String orderTime = jo.optString("orderTime");
            String endPlace = jo.optString("endPoint");
            String endCity = jo.optString("endCity");
            String telephone = jo.optString("telephone");
            String driverId = jo.optString("driverId");
            String driverName = jo.optString("driverName");
            String carNumber = jo.optString("carNumber");
            String driverPhone = jo.optString("driverPhone");
            int payStatus = jo.optInt("payStatus");
            double highSpeedFee = jo.optDouble("highSpeedFee");
            highSpeedFee = Utils.replaceNaNDouble(highSpeedFee);
            double bridgeFee = jo.optDouble("bridgeFee");
            bridgeFee = Utils.replaceNaNDouble(bridgeFee);
            double waitFee = jo.optDouble("waitFee");
            waitFee = Utils.replaceNaNDouble(waitFee);
            double timeFee = jo.optDouble("timeFee");
            timeFee = Utils.replaceNaNDouble(timeFee);
            double stopFee = jo.optDouble("stopFee");
            stopFee = Utils.replaceNaNDouble(stopFee);
            double mileageFee = jo.optDouble("mileageFee");  //里程费
            mileageFee = Utils.replaceNaNDouble(mileageFee);
            double mileage = jo.optDouble("mileage");
            mileage = Utils.replaceNaNDouble(mileage);
            // An exact zero, including a real 0 from the server, triggers the fallback. Example:
            // orderFee 100, highSpeedFee 10, bridgeFee 5, waitFee 3, timeFee 2, stopFee 0 gives
            // mileageFee 80. The result goes negative if the parts exceed the total.
            if(mileageFee == 0)
            {
                mileageFee = orderFee - highSpeedFee - bridgeFee - waitFee - timeFee - stopFee;
            }
            // Only the longitude strings are read, and they are stored as the start and end
            // coordinates.
            String startLongitude = jo.optString("startLongitude");  //开始点经度 
            String endLongitude = jo.optString("endLongitude");    //经度

            // The setters run only after every value is read, and only when the order object
            // exists.
            this.orderInfo.setId(id);
            this.orderInfo.setUserName(userName);
            this.orderInfo.setOrderType(orderType);
            this.orderInfo.setPriceType(priceType);
            this.orderInfo.setOrderFee(orderFee);
            this.orderInfo.setOrderStatus(orderState);
            this.orderInfo.setStartPlace(startPlace);
            this.orderInfo.setEndPlace(endPlace);
            this.orderInfo.setPassengerNum(passengerNum);
            this.orderInfo.setAuditPersonName(auditPersonName);
            this.orderInfo.setAuditPersonPhone(auditPersonPhone);
            this.orderInfo.setUseReason(useReason);
            this.orderInfo.setStartCity(startCity);
            this.orderInfo.setEndCity(endCity);
            this.orderInfo.setUseTime(useTime);
            this.orderInfo.setOrderTime(orderTime);
            this.orderInfo.setPhone(telephone);
            this.orderInfo.setDriverId(driverId);
            this.orderInfo.setDriverName(driverName);
            this.orderInfo.setCarNum(carNumber);
            this.orderInfo.setDriverPhone(driverPhone);
            this.orderInfo.setHighSpeedFee(highSpeedFee);
            this.orderInfo.setBridgeFee(bridgeFee);
            this.orderInfo.setWaitFee(waitFee);
            this.orderInfo.setTimeFee(timeFee);
            this.orderInfo.setStopFee(stopFee);
            this.orderInfo.setMileageFee(mileageFee);
            this.orderInfo.setMileage(mileage);
            this.orderInfo.setPayStatus(payStatus);
            this.orderInfo.setStartCoordinate(startLongitude);
            this.orderInfo.setEndCoordinate(endLongitude);
        }
    }
}
