/*
 * Holds the fare settings for one route and car type: start price and start kilometres, the
 * autoPriceKm and autoPriceMin amounts, bridge toll, order fee, fixed price, a cancellation-fee
 * mode and a price string. ISpecialCarManager hands it back through the fixed-route and
 * custom-route price responses, and orderFeeUpdate takes the same settings as separate doubles.
 * Prices compare and hash by id alone.
 */
package com.lorvetro.evop.framework.specialcar;

import java.io.Serializable;

public class CarsPriceInfo implements Serializable {
    private int id;
    private int routeId;
    private int carTypeId;
    private double startPrice;
    private double autoPriceKm;
    private double autoPriceMin;
    private double startKm;
    /**
     * Held as an int; passing it to orderFeeUpdate, which takes a double, widens it without loss.
     */
    private int bridgeToll;
    private double orderFee;
    /**
     * Three codes are listed, but setIsValuation accepts any int without a check.
     */
    private int isValuation; // [0:不取消、1:选路线车辆取消后有服务费、2,选路线车辆取消后无服务费]
    private double fixedPrice; // 固定价格
    /**
     * Kept as text beside the numeric fields; getPrice returns "" when it is null.
     */
    private String price;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(int carTypeId) {
        this.carTypeId = carTypeId;
    }

    public int getIsValuation() {
        return isValuation;
    }

    public void setIsValuation(int isValuation) {
        this.isValuation = isValuation;
    }

    public double getFixedPrice() {
        return fixedPrice;
    }

    public void setFixedPrice(double fixedPrice) {
        this.fixedPrice = fixedPrice;
    }
    public double getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(double startPrice) {
        this.startPrice = startPrice;
    }

    public double getStartKm() {
        return startKm;
    }

    public void setStartKm(double startKm) {
        this.startKm = startKm;
    }

    public double getAutoPriceKm() {
        return autoPriceKm;
    }

    public void setAutoPriceKm(double autoPriceKm) {
        this.autoPriceKm = autoPriceKm;
    }

    public double getAutoPriceMin() {
        return autoPriceMin;
    }

    public void setAutoPriceMin(double autoPriceMin) {
        this.autoPriceMin = autoPriceMin;
    }

    public int getBridgeToll() {
        return bridgeToll;
    }

    public void setBridgeToll(int bridgeToll) {
        this.bridgeToll = bridgeToll;
    }

    public double getOrderFee() {
        return orderFee;
    }

    public void setOrderFee(double orderFee) {
        this.orderFee = orderFee;
    }

    public String getPrice() {
        return price == null ? "" : price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            CarsPriceInfo that = (CarsPriceInfo) o;
            // Compares only id, so a price with changed fees still equals one with the same id,
            // and new instances with the default 0 are all equal.
            result = this.id == that.id;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Returns id directly, so equal prices share a hash.
        return id;
    }
}
