/*
 * Reads one order from the order object into an OrderInfo created in the constructor, so
 * getOrderCheckQuery never returns null. When order is absent, the returned object is left
 * unfilled.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.IOrderCheckQueryResponse;
import com.lorvetro.evop.framework.specialcar.OrderInfo;

import org.json.JSONObject;

/**
 * 订单查询
 */
public class OrderCheckQueryResponse extends HttpResponse implements IOrderCheckQueryResponse
{
    private OrderInfo orderInfo;

    public OrderCheckQueryResponse()
    {
        orderInfo = new OrderInfo();
    }

    @Override
    public OrderInfo getOrderCheckQuery()
    {
        return orderInfo;
    }

    @Override
    public int getState()
    {
        return state;
    }

    @Override
    public String getMsg()
    {
        return msg;
    }

    @Override
    public long getSystemTime()
    {
        return systemTime;
    }

    @Override
    protected void parse(JSONObject data)
    {
        JSONObject jo = data.optJSONObject("order");
        if (jo != null)
        {
            int orderId = jo.optInt("orderId");
            // Some keys map to setters with different names: orderState goes to setOrderStatus,
            // startPoint and endPoint go to setStartPlace and setEndPlace, and telephone goes to
            // setPhone.
            int orderState = jo.optInt("orderState");
            String useTime = jo.optString("useTime");
            String userName = jo.optString("userName");
            String startPoint = jo.optString("startPoint");
            String endPoint = jo.optString("endPoint");
            int passengerNum = jo.optInt("passengerNum");
            String telephone = jo.optString("telephone");
            String useReason = jo.optString("useReason");
            // optDouble leaves orderFee as NaN when the key is missing. Integers default to 0 and
            // strings to empty strings.
            double orderFee = jo.optDouble("orderFee");

            orderInfo.setId(orderId);
            orderInfo.setOrderStatus(orderState);
            orderInfo.setUseTime(useTime);
            orderInfo.setUserName(userName);
            orderInfo.setStartPlace(startPoint);
            orderInfo.setEndPlace(endPoint);
            orderInfo.setPassengerNum(passengerNum);
            orderInfo.setPhone(telephone);
            orderInfo.setUseReason(useReason);
            orderInfo.setOrderFee(orderFee);
        }
    }
}
