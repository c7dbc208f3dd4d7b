/*
 * Holds one month's special-car totals read from a response's data object. parse copies the fee
 * and the order count, and the getters return them along with the state, message and system time
 * inherited from HttpResponse.
 */
package com.lorvetro.evop.bis.specialcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.specialcar.ISpecialCarMonthOrderResponse;

import org.json.JSONObject;

public class SpecialCarMonthOrderResponse extends HttpResponse implements ISpecialCarMonthOrderResponse {
    private double feeMonth;
    private int orderNumMonth;

    @Override
    public double getFeeMonth() {
        return feeMonth;
    }

    @Override
    public int getOrderNumMonth() {
        return orderNumMonth;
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
        // A null data leaves both fields at zero. A missing key gives NaN for the fee via
        // optDouble and 0 for the count via optInt.
        if (data != null) {
            feeMonth = data.optDouble("orderFeeMonth");
            orderNumMonth = data.optInt("specialCarOrderNumMonth");
        }
    }
}
