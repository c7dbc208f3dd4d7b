/*
 * Builds the list of all orders from the orderModel array, one OrderInfo per non-null entry. Only
 * summary fields are read: id, order time, state, use time and user name. Fields such as places,
 * phone and fee are left unset here.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.IOrderCheckQuerysResponse;
import com.lorvetro.evop.framework.specialcar.OrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取全部订单
 */
public class OrderCheckQuerysResponse extends HttpResponse
        implements IOrderCheckQuerysResponse
{
    private List<OrderInfo> orderInfos;

    public OrderCheckQuerysResponse()
    {
        // Created here so the getter returns an empty list when orderModel is missing or is not an
        // array.
        orderInfos = new ArrayList<OrderInfo>();
    }

    @Override
    public List<OrderInfo> getOrderCheckQuerys()
    {
        return orderInfos;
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
        JSONArray ja = data.optJSONArray("orderModel");
        if (ja != null)
        {
            for (int i = 0; i < ja.length(); i++)
            {
                JSONObject jo = ja.optJSONObject(i);
                if (jo != null)
                {
                    // Missing numbers become 0 and missing text becomes empty strings. Orders are
                    // kept in array order.
                    int orderId = jo.optInt("orderId");
                    String orderTime = jo.optString("orderTime");
                    int orderState = jo.optInt("orderState");
                    String useTime = jo.optString("useTime");
                    String userName = jo.optString("userName");

                    OrderInfo orderInfo = new OrderInfo();

                    orderInfo.setId(orderId);
                    orderInfo.setOrderTime(orderTime);
                    orderInfo.setOrderStatus(orderState);
                    orderInfo.setUseTime(useTime);
                    orderInfo.setUserName(userName);
                    orderInfos.add(orderInfo);
                }
            }
        }
    }
}
