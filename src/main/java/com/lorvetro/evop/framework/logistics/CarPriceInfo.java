/*
 * Serializable bean holding a car type code, three nullable Double price values, and effective and
 * expiry dates kept as unparsed strings. It does not override equals or hashCode, so instances
 * compare by identity.
 */
package com.lorvetro.evop.framework.logistics;

import java.io.Serializable;

public class CarPriceInfo implements Serializable {
    private String carTypeCode;
    private Double initiatePrice;
    private Double initiatePriceKm;
    private Double feeKm;
    private String effectiveDate;
    private String expireDate;

    public String getCarTypeCode() {
        return carTypeCode == null ? "" : carTypeCode;
    }

    public void setCarTypeCode(String carTypeCode) {
        this.carTypeCode = carTypeCode;
    }

    /**
     * The Double getters can return null, and unboxing one into a double throws
     * NullPointerException; the String getters instead fall back to an empty string.
     */
    public Double getInitiatePrice() {
        return initiatePrice;
    }

    public void setInitiatePrice(Double initiatePrice) {
        this.initiatePrice = initiatePrice;
    }

    public Double getInitiatePriceKm() {
        return initiatePriceKm;
    }

    public void setInitiatePriceKm(Double initiatePriceKm) {
        this.initiatePriceKm = initiatePriceKm;
    }

    public Double getFeeKm() {
        return feeKm;
    }

    public void setFeeKm(Double feeKm) {
        this.feeKm = feeKm;
    }

    public String getEffectiveDate() {
        return effectiveDate == null ? "" : effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getExpireDate() {
        return expireDate == null ? "" : expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }
}
