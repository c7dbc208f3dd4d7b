/*
 * Carries one rental order: region, pickup address, car model and type ids, rental period, price
 * and fee, contact details, payment way, status and remarks. String getters give "" for null,
 * except getModelName, which can return null. Equality and hashing combine four ids (rentalTypeId,
 * carTypeId, carmodelId and rentTypeId) and ignore orderId and every other field, so two orders
 * for the same vehicle choice compare equal.
 */
package com.lorvetro.evop.framework.rentcar;

import java.io.Serializable;

public class CarRentalSubmitInfo implements Serializable {
    private int regionId;
    private int rentTypeId;
    private int carmodelId;         //车型id
    private int rentalTypeId;
    private int carTypeId;          //车辆类型id
    /**
     * price and orderFee are doubles while rentalPrice below is an int. The three hold separate
     * values, and none is computed from another inside this class.
     */
    private double price;           //价格
    private int orderNum;
    private double orderFee;
    private String partAddress;
    private String startTime;       //用车开始时间
    private String endTime;         //用车结束时间
    private int payWay;             //支付类型
    private String pickupName;      //联系人姓名
    private String customPhone;     //联系人电话
    private int orderStatus;        //订单状态
    private String carTypeName;     //车型名称
    private int userType;           //用户类型
    private String carTypeImage;    //车辆图片
    private String rentalRemark;    //备注
    /**
     * An int, unlike the double price, so a fractional amount cannot be stored here.
     */
    private int rentalPrice;        //价格
    private int rentYear;           //租赁期限
    private String rentalUntis;     //计费单位
    private String userRange;
    /**
     * Defaults to 0 until set and takes no part in equals or hashCode.
     */
    private int orderId;
    private String modelName;
    private String stateRemark;     //状态额外信息



    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getRentalTypeId() {
        return rentalTypeId;
    }

    public void setRentalTypeId(int rentalTypeId) {
        this.rentalTypeId = rentalTypeId;
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(int carTypeId) {
        this.carTypeId = carTypeId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public double getOrderFee() {
        return orderFee;
    }

    public void setOrderFee(double orderFee) {
        this.orderFee = orderFee;
    }

    public String getStartTime() {
        return startTime == null ? "" : startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime == null ? "" : endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPickupName() {
        return pickupName == null ? "" : pickupName;
    }

    public void setPickupName(String pickupName) {
        this.pickupName = pickupName;
    }

    public String getCustomPhone() {
        return customPhone == null ? "" : customPhone;
    }

    public void setCustomPhone(String customPhone) {
        this.customPhone = customPhone;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getCarTypeName() {
        return carTypeName == null ? "" : carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public String getCarTypeImage() {
        return carTypeImage == null ? "" : carTypeImage;
    }

    public void setCarTypeImage(String carTypeImage) {
        this.carTypeImage = carTypeImage;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getRentalRemark() {
        return rentalRemark == null ? "" : rentalRemark;
    }

    public void setRentalRemark(String rentalRemark) {
        this.rentalRemark = rentalRemark;
    }


    /**
     * The accessors spell it carmodelId with a lower-case m, so renaming them changes the
     * JavaBeans property name.
     */
    public int getCarmodelId() {
        return carmodelId;
    }

    public void setCarmodelId(int carmodelId) {
        this.carmodelId = carmodelId;
    }


    /**
     * rentTypeId is a separate field from rentalTypeId, and both take part in equality.
     */
    public int getRentTypeId() {
        return rentTypeId;
    }

    public void setRentTypeId(int rentTypeId) {
        this.rentTypeId = rentTypeId;
    }

    public int getRegionId() {

        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getPartAddress() {
        return partAddress == null ? "" : partAddress;
    }

    public void setPartAddress(String partAddress) {
        this.partAddress = partAddress;
    }

    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }


    public int getRentalPrice() {
        return rentalPrice;
    }

    public void setRentalPrice(int rentalPrice) {
        this.rentalPrice = rentalPrice;
    }

    public String getRentalUntis() {
        return rentalUntis == null ? "" : rentalUntis;
    }

    public void setRentalUntis(String rentalUntis) {
        this.rentalUntis = rentalUntis;
    }

    public String getUserRange() {
        return userRange == null ? "" : userRange;
    }

    public void setUserRange(String userRange) {
        this.userRange = userRange;
    }

    /**
     * Returns the stored value, so null reaches the caller, unlike the "" fallback of the other
     * string getters.
     */
    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CarRentalSubmitInfo that = (CarRentalSubmitInfo) o;

        // Two orders that differ only in orderId, times, price or contact details still compare
        // equal here.
        return rentalTypeId == that.rentalTypeId && carTypeId == that.carTypeId && carmodelId == that.carmodelId
                && rentTypeId == that.rentTypeId;
    }


    @Override
    public int hashCode() {
        // Folds the four ids with multiplier 31 in the same order that equals compares them. For
        // example, ids 1, 2, 3 and 4 give 1, then 31*1+2 = 33, then 31*33+3 = 1026, then 31*1026+4
        // = 31810. Large ids wrap around in int arithmetic, which still gives equal objects equal
        // hashes.
        int result = rentalTypeId;
        result = 31 * result + carTypeId;
        result = 31 * result + carmodelId;
        result = 31 * result + rentTypeId;
        return result;
    }

    public int getRentYear() {
        return rentYear;
    }

    public void setRentYear(int rentYear) {
        this.rentYear = rentYear;
    }

    /**
     * null becomes "", so callers can show or append the state note without a null check.
     */
    public String getStateRemark() {
        return stateRemark == null ? "" : stateRemark;
    }

    public void setStateRemark(String stateRemark) {
        this.stateRemark = stateRemark;
    }

}
