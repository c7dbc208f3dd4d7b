/*
 * Turns a history-order query reply into a list of OrderInfo summaries. The constructor creates an
 * empty list, parse appends one OrderInfo per element of the "orderList" array, and getOrderInfos
 * hands back that same list. getState, getMsg and getSystemTime return fields inherited from
 * HttpResponse.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.IHistoryOrderQueryResponse;
import com.lorvetro.evop.framework.logistics.OrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryOrderQueryResponse extends HttpResponse implements IHistoryOrderQueryResponse {
    /**
     * getOrderInfos returns this list itself, so callers see the entries parse adds. Each parse
     * call appends to it rather than replacing it.
     */
    private List<OrderInfo> orderInfos;


    public HistoryOrderQueryResponse() {
        orderInfos = new ArrayList<OrderInfo>();

    }

    @Override
    public List<OrderInfo> getOrderInfos() {
        return this.orderInfos;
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

        JSONArray jsonArray = data.optJSONArray("orderList");
        // A missing or non-array "orderList" leaves the list empty rather than failing.
        if (jsonArray == null) {
            return;
        }

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject object = jsonArray.optJSONObject(i);

            String orderNo = object.optString("orderNo");
            String sendContactAddress = object.optString("sendContactAddress");
            String recvContactAddress = object.optString("recvContactAddress");
            String orderTime = object.optString("orderTime");
            int status = object.optInt("status");
            int payStatus=object.optInt("payStatus");
            double totalFee = object.optDouble("totalFee");
            // optDouble yields NaN when "totalFee" is absent or not numeric, and this maps it to
            // 0.0. For example, an entry without "totalFee" ends up with a total amount of 0.0
            // instead of NaN.
            if (Double.isNaN(totalFee)) {
                totalFee = 0.0;
            }
            OrderInfo order = new OrderInfo();
            order.setPayStatus(payStatus);
            order.setStatus(status);
            order.setTotalAmount(totalFee);
            order.setOrderNo(orderNo);
            order.getSendOrderRouteInfo().setAddress(sendContactAddress);
            order.getRecvOrderRouteInfo().setAddress(recvContactAddress);
            order.setOrderTime(orderTime);
            orderInfos.add(order);

        }

    }
}
