/*
 * Parses the reply to a driver's order list into OrderInfo objects, one for each object in the
 * "orderModel" array. The constructor creates an empty list, parse appends to it, and
 * getOrderInfos returns that same list, so callers get an empty list rather than null when the
 * array is missing. Each order is read field by field with the org.json opt getters. Amounts are
 * cleaned with Utils.replaceNaNDouble, and a zero mileage fee is derived from the order total
 * minus the other fees. State, message and system time come from HttpResponse.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.IOrderQuerysResponse;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询司机的订单
 * 
 *
 */

public class OrderQuerysResponse extends HttpResponse implements IOrderQuerysResponse
{
    /**
     * Filled only by parse and never cleared, so parsing twice on one instance would append the
     * orders a second time.
     */
    private List<OrderInfo> orderInfos;
    
    public OrderQuerysResponse()
    {
        this.orderInfos = new ArrayList<OrderInfo>();
    }
    
    @Override
    public List<OrderInfo> getOrderInfos()
    {
        return this.orderInfos;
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
        // A missing or non-array "orderModel" gives null, which leaves the list empty.
        JSONArray ja = data.optJSONArray("orderModel");

        if (ja != null)
        {
            for(int i =0;i < ja.length();i++)
            {
                // optJSONObject returns null for an element that is not an object. Such elements
                // are skipped, so the list can be shorter than the array.
                JSONObject jo = ja.optJSONObject(i);
                if (jo != null)
                {
                    
                    // The id comes from "orderId" here, while the single-order reply reads "id".
                    int id = jo.optInt("orderId");
                    String userName = jo.optString("userName");
                    int orderType = jo.optInt("orderType");
                    String routeName = jo.optString("routeName");
                    String carTypeName = jo.optString("carTypeName");
                    int priceType = jo.optInt("priceType");
                    // optDouble gives NaN for a missing or non-numeric amount, so every double is
                    // passed through Utils.replaceNaNDouble before use.
                    double orderFee = jo.optDouble("orderFee");
                    orderFee = Utils.replaceNaNDouble(orderFee);
                    double mileage = jo.optDouble("mileage");
                    mileage = Utils.replaceNaNDouble(mileage);
                    // The raw int is kept as is; no mapping to a boolean happens here.
                    int isBridgeToll = jo.optInt("bridgeToll");
                    String orderTime = jo.optString("orderTime");
                    int orderStatus = jo.optInt("orderState");
                    int payWay = jo.optInt("payWay");
                    int payStatus = jo.optInt("payStatus");
                    String startTime = jo.optString("startTime");
                    String endTime = jo.optString("endTime");
                    double serviceFee = jo.optDouble("serviceFee");
                    serviceFee = Utils.replaceNaNDouble(serviceFee);
                    // The passenger count is stored through setPersonNum.
                    int personNum = jo.optInt("passengerNum");
                    int orderSign = jo.optInt("orderSign");
                    String auditPerson = jo.optString("auditPersonName");
                    String auditPersonPhone = jo.optString("auditPersonPhone");
                    String startPlace = jo.optString("startPoint");
                    String startCity = jo.optString("startCity");
                    String endPlace = jo.optString("endPoint");
                    String endCity = jo.optString("endCity");
                    String useReason = jo.optString("useReason");
                    String phone = jo.optString("telephone");
                    String useTime = jo.optString("useTime");
                    String remark = jo.optString("remark");
                    String driverName = jo.optString("driverName");
                    String carNumber = jo.optString("carNumber");
                    String driverPhone = jo.optString("driverPhone");
                    // Only the longitude strings are read, and they become the start and end
                    // coordinates.
                    String startLongitude = jo.optString("startLongitude");
                    String endLongitude = jo.optString("endLongitude");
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
                    // Exact zero check. Example: orderFee 60, highSpeedFee 5, bridgeFee 0, waitFee
                    // 2, timeFee 3, stopFee 0 yields mileageFee 50.
                    if(mileageFee == 0)
                    {
                        mileageFee = orderFee - highSpeedFee - bridgeFee - waitFee - timeFee - stopFee;
                    }
                    // A fresh OrderInfo is made for each element and added to the list only after
                    // all setters run.
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setId(id);
                    orderInfo.setUserName(userName);
                    orderInfo.setOrderType(orderType);
                    orderInfo.setRouteName(routeName);
                    orderInfo.setCarTypeName(carTypeName);
                    orderInfo.setPriceType(priceType);
                    orderInfo.setOrderFee(orderFee);
                    orderInfo.setMileage(mileage);
                    orderInfo.setIsBridgeToll(isBridgeToll);
                    orderInfo.setOrderTime(orderTime);
                    orderInfo.setOrderStatus(orderStatus);
                    orderInfo.setPayWay(payWay);
                    orderInfo.setPayStatus(payStatus);
                    orderInfo.setStartTime(startTime);
                    orderInfo.setEndTime(endTime);
                    orderInfo.setServiceFee(serviceFee);
                    orderInfo.setPersonNum(personNum);
                    orderInfo.setCarNum(carNumber);
                    orderInfo.setDriverName(driverName);
                    orderInfo.setDriverPhone(driverPhone);
                    orderInfo.setAuditPersonName(auditPerson);
                    orderInfo.setAuditPersonPhone(auditPersonPhone);
                    orderInfo.setStartPlace(startPlace);
                    orderInfo.setStartCity(startCity);
                    orderInfo.setEndPlace(endPlace);
                    orderInfo.setEndCity(endCity);
                    orderInfo.setUseReason(useReason);
                    orderInfo.setPhone(phone);
                    orderInfo.setUseTime(useTime);
                    // Only orderSign exactly 1 maps to DISTRIBUTE. Any other value, including 0
                    // when the key is absent, maps to REALTIME.
                    orderInfo.setFromType(orderSign == 1 ? OrderInfo.FromType.DISTRIBUTE :OrderInfo.FromType.REALTIME);
                    orderInfo.setRemark(remark);
                    orderInfo.setStartCoordinate(startLongitude);
                    orderInfo.setEndCoordinate(endLongitude);
                    orderInfo.setHighSpeedFee(highSpeedFee);
                    orderInfo.setBridgeFee(bridgeFee);
                    orderInfo.setWaitFee(waitFee);
                    orderInfo.setTimeFee(timeFee);
                    orderInfo.setStopFee(stopFee);
                    orderInfo.setMileageFee(mileageFee);
                    orderInfos.add(orderInfo);
                }
            }
        }
    }

}
