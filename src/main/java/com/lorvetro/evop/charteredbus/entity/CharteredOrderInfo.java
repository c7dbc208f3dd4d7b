/*
 * Serializable value holder for one chartered order, identified by its order number. equals and
 * hashCode compare only orderNo, so two records with the same number are equal whatever their
 * other fields hold. Most string getters return an empty string in place of null. orderNo is the
 * exception: its setter turns null into an empty string as the value comes in, while upperson is
 * returned as stored.
 */
package com.lorvetro.evop.charteredbus.entity;

import java.io.Serializable;

public class CharteredOrderInfo implements Serializable {

    private String orderNo;
    private int ridership;
    private String startPlace;
    private String endPlace;
    private String useTime;
    private String approver;
    private String status;
    private String orderTime;
    private String upperson;

    public String getUpperson() {
        return upperson;
    }

    public void setUpperson(String upperson) {
        this.upperson = upperson;
    }

    public CharteredOrderInfo() {
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        // Stores an empty string for null, giving equals and hashCode a non-null key once this
        // setter has run.
        this.orderNo = orderNo == null ? "" : orderNo;
    }

    public int getRidership() {
        return ridership;
    }

    public void setRidership(int ridership) {
        this.ridership = ridership;
    }

    public String getStartPlace() {
        return startPlace == null ? "" : startPlace;
    }

    public void setStartPlace(String startPlace) {
        this.startPlace = startPlace;
    }

    public String getEndPlace() {
        return endPlace == null ? "" : endPlace;
    }

    public void setEndPlace(String endPlace) {
        this.endPlace = endPlace;
    }

    public String getUseTime() {
        return useTime == null ? "" : useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getApprover() {
        return approver == null ? "" : approver;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderTime() {
        return orderTime == null ? "" : orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CharteredOrderInfo that = (CharteredOrderInfo) o;

        // Identity is the order number alone; ridership, places, times, approver and status play
        // no part.
        return orderNo.equals(that.orderNo);

    }


    @Override
    public int hashCode() {
        return orderNo.hashCode();
    }

    @Override
    public String toString() {
        // Prints the raw fields, so unset strings appear as null here even though their getters
        // return an empty string.
        return "SpecialOrderInfo{" +
                "orderNo='" + orderNo + '\'' +
                ", ridership=" + ridership +
                ", startPlace='" + startPlace + '\'' +
                ", endPlace='" + endPlace + '\'' +
                ", useTime='" + useTime + '\'' +
                ", approver='" + approver + '\'' +
                ", status='" + status + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", upperson='" + upperson + '\'' +
                '}';
    }
}
