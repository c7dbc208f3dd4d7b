/*
 * Holds one chartered bus order as a serializable bean. It carries the booked model's details, the
 * contact and trip data that submitCharteredOrder sends, and further fields such as driver, car
 * plate, order state and state remark. ICharteredBusOrderResponse returns one of these and
 * ICharteredBusOrdersResponse returns a list of them. Setters store values as given, and each
 * String getter turns a stored null into an empty string. Equality and hash rest on orderId only.
 */
package com.lorvetro.evop.framework.charteredbus;

import java.io.Serializable;

public class CharteredBusSubmitInfo implements Serializable {

    /**
     * orderId is the identity used by equals and hashCode, and an instance whose id was never set
     * holds 0.
     */
    private int orderId;
    private String modelName;
    /**
     * Held as a raw int; the class defines no constants or checks, so any value is stored as
     * given.
     */
    private int orderState;
    private String modelCode;
    /**
     * Stored as unparsed text, and its getter returns "" when unset.
     */
    private String startTime;
    private int orderNum;
    private String modelPrice;
    private String modelPhoto;
    /**
     * Holds the same key that CharteredBusInfo compares in its equals.
     */
    private int modelId;
    private String contactName;
    private String contactPhone;
    private String startPoint;
    private String endPoint;
    private int passengerNum;
    /**
     * A double, so fractional day counts such as 0.5 can be held; unset reads 0.0.
     */
    private double userDay;
    private String powerType;
    private int specExplain;
    private String driver;
    private String driverPhone;
    private String carPlate;
    private String stateRemark;
    /**
     * The getter and setter for remark come at the end of the class, after equals and hashCode.
     */
    private String remark;


    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getModelName() {
        return modelName == null ? "" : modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public String getModelCode() {
        return modelCode == null ? "" : modelCode;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public String getStartTime() {
        return startTime == null ? "" : startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getModelPrice() {
        return modelPrice == null ? "" : modelPrice;
    }

    public void setModelPrice(String modelPrice) {
        this.modelPrice = modelPrice;
    }

    public String getModelPhoto() {
        return modelPhoto == null ? "" : modelPhoto;
    }

    public void setModelPhoto(String modelPhoto) {
        this.modelPhoto = modelPhoto;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getContactName() {
        return contactName == null ? "" : contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone == null ? "" : contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getStartPoint() {
        return startPoint == null ? "" : startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getEndPoint() {
        return endPoint == null ? "" : endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public int getPassengerNum() {
        return passengerNum;
    }

    public void setPassengerNum(int passengerNum) {
        this.passengerNum = passengerNum;
    }

    public double getUserDay() {
        return userDay;
    }

    public void setUserDay(double userDay) {
        this.userDay = userDay;
    }

    public String getPowerType() {
        return powerType == null ? "" : powerType;
    }

    public void setPowerType(String powerType) {
        this.powerType = powerType;
    }

    public int getSpecExplain() {
        return specExplain;
    }

    public void setSpecExplain(int specExplain) {
        this.specExplain = specExplain;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Uses getClass rather than instanceof, so only exact CharteredBusSubmitInfo instances can
        // be equal.
        if (obj == null || getClass() != obj.getClass()) return false;

        CharteredBusSubmitInfo CharteredBusInfo = (CharteredBusSubmitInfo) obj;

        // Only orderId is compared. Two snapshots of order 42, one with orderState 1 and one with
        // orderState 2, are equal. So indexOf or contains on a list finds the old entry whatever
        // its state, and a HashSet keeps only one of them.
        if (orderId != CharteredBusInfo.orderId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The hash is orderId itself, which matches equals; all unset orders share hash 0.
        return orderId;
    }

    public String getDriver() {
        return driver == null ? "" : driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getDriverPhone() {
        return driverPhone == null ? "" : driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getCarPlate() {
        return carPlate == null ? "" : carPlate;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public String getStateRemark() {
        return stateRemark == null ? "" : stateRemark;
    }

    public void setStateRemark(String stateRemark) {
        this.stateRemark = stateRemark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark(){
        // Returns "" when unset, as the other String getters do.
        return remark == null ? "" : remark;
    }

}
