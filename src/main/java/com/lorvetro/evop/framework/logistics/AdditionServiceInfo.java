/*
 * Mutable, serializable bean describing one additional service for an order: identity, pricing
 * fields, quantity limits, computed amounts, per-section pricing and remark lines. Lists of these
 * come back from additionServiceQuery and can be passed into orderCalculate. Identity for equals
 * and hashCode rests only on id and name, so instances that differ in price, quantity or sections
 * still count as the same service in lists and sets.
 */
package com.lorvetro.evop.framework.logistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdditionServiceInfo implements Serializable {
    private String                            additionServiceId;
    private String                            additionServiceName;
    private int                               feeType;
    private double                            price;
    private double                            feeRate;
    private boolean                           needServiceQty;
    private int                               minQty;
    private int                               maxQty;
    private int                               qtyUnit;
    private double                            serviceQty;
    private double                            goodSfee;
    private double                            serviceAmount;
    /**
     * Starts as an empty list, so callers can add to it without a null check. The getter returns
     * this same list and the setter replaces it, so passing null to the setter makes the getter
     * return null.
     */
    private List<AdditionServiceSectionInfo> additionServiceSectionInfos = new ArrayList<>();
    /**
     * There is no setter for this list. Callers fill it through getRemarks, which returns the live
     * list, and it takes no part in equals, hashCode or toString.
     */
    private List<String> remarks = new ArrayList<>();

    /**
     * Reads the same field as getNeedServiceQty; both accessors exist side by side.
     */
    public boolean isNeedServiceQty() {
        return needServiceQty;
    }

    public String getAdditionServiceId() {
        return additionServiceId;
    }

    public void setAdditionServiceId(String additionServiceId) {
        this.additionServiceId = additionServiceId;
    }

    public String getAdditionServiceName() {
        return additionServiceName;
    }

    public void setAdditionServiceName(String additionServiceName) {
        this.additionServiceName = additionServiceName;
    }

    public int getFeeType() {
        return feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getFeeRate() {
        return feeRate;
    }

    public void setFeeRate(double feeRate) {
        this.feeRate = feeRate;
    }

    public boolean getNeedServiceQty() {
        return needServiceQty;
    }

    public void setNeedServiceQty(boolean needServiceQty) {
        this.needServiceQty = needServiceQty;
    }

    public int getMinQty() {
        return minQty;
    }

    public void setMinQty(int minQty) {
        this.minQty = minQty;
    }

    public int getMaxQty() {
        return maxQty;
    }

    public void setMaxQty(int maxQty) {
        this.maxQty = maxQty;
    }

    public int getQtyUnit() {
        return qtyUnit;
    }

    public void setQtyUnit(int qtyUnit) {
        this.qtyUnit = qtyUnit;
    }

    public double getServiceQty() {
        return serviceQty;
    }

    public void setServiceQty(double serviceQty) {
        this.serviceQty = serviceQty;
    }

    public double getGoodSfee() {
        return goodSfee;
    }

    public void setGoodSfee(double goodSfee) {
        this.goodSfee = goodSfee;
    }

    public double getServiceAmount() {
        return serviceAmount;
    }

    public void setServiceAmount(double serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public List<AdditionServiceSectionInfo> getAdditionServiceSectionInfos() {
        return additionServiceSectionInfos;
    }

    public void setAdditionServiceSectionInfos(List<AdditionServiceSectionInfo> additionServiceSectionInfos) {
        this.additionServiceSectionInfos = additionServiceSectionInfos;
    }

    /**
     * Checks getClass rather than instanceof, so a subclass instance never equals a plain
     * AdditionServiceInfo.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdditionServiceInfo that = (AdditionServiceInfo) o;

        // Compares id first, then name, both null-safely; every other field is ignored, so two
        // entries with serviceQty 1 and 3 but the same id and name are equal.
        if (getAdditionServiceId() != null ? !getAdditionServiceId().equals(that.getAdditionServiceId()) : that.getAdditionServiceId() != null)
            return false;
        return getAdditionServiceName() != null ? getAdditionServiceName().equals(that.getAdditionServiceName()) : that.getAdditionServiceName() == null;

    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only id and name as result = 31 * hash(id) + hash(name), with
        // null counting as 0, so an entry with both null hashes to 0.
        int result = getAdditionServiceId() != null ? getAdditionServiceId().hashCode() : 0;
        result = 31 * result + (getAdditionServiceName() != null ? getAdditionServiceName().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AdditionServiceInfo{" +
                ", additionServiceId='" + additionServiceId + '\'' +
                ", additionServiceName='" + additionServiceName + '\'' +
                ", feeType=" + feeType +
                ", price=" + price +
                ", feeRate=" + feeRate +
                ", needServiceQty=" + needServiceQty +
                ", minQty=" + minQty +
                ", maxQty=" + maxQty +
                ", qtyUnit=" + qtyUnit +
                ", serviceQty=" + serviceQty +
                ", goodSfee=" + goodSfee +
                ", serviceAmount=" + serviceAmount +
                ", additionServiceSectionInfos=" + additionServiceSectionInfos +
                '}';
    }

    public List<String> getRemarks() {
        return remarks;
    }
}
