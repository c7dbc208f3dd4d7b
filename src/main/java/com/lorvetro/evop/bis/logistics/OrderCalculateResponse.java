/*
 * Holds the result of an order price calculation read from the reply JSON: distance, freight
 * before and after discount, discount rate and amount, and the standard, final and service totals.
 * parse copies each value from its same-named key, and the getters return them unchanged alongside
 * the inherited state, message and system time.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.IOrderCalculateResponse;

import org.json.JSONObject;

public class OrderCalculateResponse extends HttpResponse implements
        IOrderCalculateResponse {

    /**
     * All eight amounts stay 0.0 until parse runs.
     */
    private double distance;
    private double freight;
    private double standardFreight;
    private double discountRate;
    private double discountAmount;
    private double standardTotalAmount;
    private double totalAmount;
    private double serviceTotalAmount;


    @Override
    public double getDistance() {
        return distance;
    }

    @Override
    public double getFreight() {
        return freight;
    }

    @Override
    public double getStandardFreight() {
        return standardFreight;
    }

    @Override
    public double getDiscountRate() {
        return discountRate;
    }

    @Override
    public double getDiscountAmount() {
        return discountAmount;
    }

    @Override
    public double getStandardTotalAmount() {
        return standardTotalAmount;
    }

    @Override
    public double getTotalAmount() {
        return totalAmount;
    }

    @Override
    public double getServiceTotalAmount() {
        return serviceTotalAmount;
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
        // No NaN replacement is applied here, so a key that is missing or not numeric leaves NaN
        // in the field and in its getter. No value is derived from another; each is taken as the
        // server sent it.
        distance = data.optDouble("distance");
        freight = data.optDouble("freight");
        discountRate = data.optDouble("discountRate");
        discountAmount = data.optDouble("discountAmount");
        standardFreight = data.optDouble("standardFreight");
        standardTotalAmount = data.optDouble("standardTotalAmount");
        serviceTotalAmount = data.optDouble("serviceTotalAmount");
        totalAmount = data.optDouble("totalAmount");
    }
}
