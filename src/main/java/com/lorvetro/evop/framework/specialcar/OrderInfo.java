/*
 * Holds every field of one special-car order as plain state filled through setters, with string
 * getters reading null as "". Money and mileage are doubles, and coded values such as order type,
 * price type, status and pay status stay raw ints for callers to interpret. fromType, which
 * records how the order reached a driver, is the only field the class itself keeps non-null: it
 * defaults to REALTIME, and setFromType maps null back to that value.
 */
package com.lorvetro.evop.framework.specialcar;

import java.io.Serializable;

/**
 * A special-car (ride) order, from the order queries or an MQTT dispatch push. String getters
 * read a null field as "".
 */
public class OrderInfo implements Serializable {

    /**
     * Where a driver's order came from: assigned to the driver (DISTRIBUTE) or offered to all
     * drivers to grab (REALTIME).
     */
    public enum FromType {
        REALTIME, // 实时单(抢单)
        DISTRIBUTE // 分配单(派单)
    }

    /**
     * A numeric id, unlike driverId, which is a String; an order whose id was never set reads 0.
     */
    private int id; // 订单ID
    private int userId; // 下单用户ID
    private String userName; // 乘车人
    private String phone; // 联系电话
    private int orderType; // 订单类型
    private int priceType; // 计价方式
    private int routeId; // 线路ID
    private String routeName; // 线路名称
    private int carTypeId; // 车型ID
    private String carTypeName; // 车型名称
    private int useTypeId; // 用车类型ID
    private String useReason; // 用车事由
    /**
     * Times are kept as the strings they were set to and are never parsed here. startTime and
     * endTime can only be written, while useTime and orderTime read back as "" when null.
     */
    private String useTime; // 用车时间
    private String orderTime; // 下单时间
    private String startTime; // 服务开始时间
    private String endTime; // 服务结束时间
    /**
     * This class maps no status to text, so callers decide what each code means.
     */
    private int orderStatus; // 订单状态，见 CarMdOrderStatus
    /**
     * The two passenger counts are filled from different sources, so a caller must read the one
     * its source set; a field its source did not set stays at 0.
     */
    private int passengerNum; // 乘车人数(单个订单查询)
    private int personNum; // 乘车人数(订单列表、推送)
    /**
     * Place, city and coordinate are separate strings. Coordinates are not parsed here, so their
     * format is whatever the setter was given.
     */
    private String startPlace; // 出发地
    private String startCity; // 出发城市
    private String startCoordinate; // 出发地坐标
    private String endPlace; // 目的地
    private String endCity; // 目的城市
    private String endCoordinate; // 目的地坐标
    private String remark; // 备注
    private String auditPersonName; // 审批人
    private String auditPersonPhone; // 审批人电话
    /**
     * driverId is a String while id and userId are ints, so comparisons across them need a
     * conversion.
     */
    private String driverId; // 司机ID
    private String driverName; // 司机姓名
    private String driverPhone; // 司机电话
    private String carNum; // 车牌号
    /**
     * This is an int flag, not a boolean, and it is stored as received without checking.
     */
    private int isBridgeToll; // 是否有过路过桥费
    /**
     * Pay way and pay status are raw codes; only payStatus can be read back.
     */
    private int payWay; // 支付方式
    private int payStatus; // 支付状态
    /**
     * orderFee is set on its own and is never recomputed from the itemised fees below, so callers
     * show the total exactly as the source gave it.
     */
    private double orderFee; // 订单总费用
    private double serviceFee; // 服务费
    /**
     * mileageFee is held separately and is not derived from this distance here.
     */
    private double mileage; // 里程(公里)
    private double mileageFee; // 里程费
    private double highSpeedFee; // 高速费
    private double bridgeFee; // 过桥费
    private double waitFee; // 等待费
    private double timeFee; // 时长费
    private double stopFee; // 停车费
    /**
     * Defaults to REALTIME, so views that switch on it always get a value.
     */
    private FromType fromType = FromType.REALTIME; // 订单来源

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(int carTypeId) {
        this.carTypeId = carTypeId;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public void setUseTypeId(int useTypeId) {
        this.useTypeId = useTypeId;
    }

    public String getUseReason() {
        return useReason == null ? "" : useReason;
    }

    public void setUseReason(String useReason) {
        this.useReason = useReason;
    }

    public String getUseTime() {
        return useTime == null ? "" : useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getOrderTime() {
        return orderTime == null ? "" : orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPassengerNum() {
        return passengerNum;
    }

    public void setPassengerNum(int passengerNum) {
        this.passengerNum = passengerNum;
    }

    public int getPersonNum() {
        return personNum;
    }

    public void setPersonNum(int personNum) {
        this.personNum = personNum;
    }

    public String getStartPlace() {
        return startPlace == null ? "" : startPlace;
    }

    public void setStartPlace(String startPlace) {
        this.startPlace = startPlace;
    }

    public String getStartCity() {
        return startCity == null ? "" : startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public String getStartCoordinate() {
        return startCoordinate == null ? "" : startCoordinate;
    }

    public void setStartCoordinate(String startCoordinate) {
        this.startCoordinate = startCoordinate;
    }

    public String getEndPlace() {
        return endPlace == null ? "" : endPlace;
    }

    public void setEndPlace(String endPlace) {
        this.endPlace = endPlace;
    }

    public String getEndCity() {
        return endCity == null ? "" : endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    public String getEndCoordinate() {
        return endCoordinate == null ? "" : endCoordinate;
    }

    public void setEndCoordinate(String endCoordinate) {
        this.endCoordinate = endCoordinate;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAuditPersonName() {
        return auditPersonName == null ? "" : auditPersonName;
    }

    public void setAuditPersonName(String auditPersonName) {
        this.auditPersonName = auditPersonName;
    }

    public String getAuditPersonPhone() {
        return auditPersonPhone == null ? "" : auditPersonPhone;
    }

    public void setAuditPersonPhone(String auditPersonPhone) {
        this.auditPersonPhone = auditPersonPhone;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName == null ? "" : driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone == null ? "" : driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getCarNum() {
        return carNum == null ? "" : carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public void setIsBridgeToll(int isBridgeToll) {
        this.isBridgeToll = isBridgeToll;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public double getOrderFee() {
        return orderFee;
    }

    public void setOrderFee(double orderFee) {
        this.orderFee = orderFee;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public double getMileageFee() {
        return mileageFee;
    }

    public void setMileageFee(double mileageFee) {
        this.mileageFee = mileageFee;
    }

    public double getHighSpeedFee() {
        return highSpeedFee;
    }

    public void setHighSpeedFee(double highSpeedFee) {
        this.highSpeedFee = highSpeedFee;
    }

    public double getBridgeFee() {
        return bridgeFee;
    }

    public void setBridgeFee(double bridgeFee) {
        this.bridgeFee = bridgeFee;
    }

    public double getWaitFee() {
        return waitFee;
    }

    public void setWaitFee(double waitFee) {
        this.waitFee = waitFee;
    }

    public void setTimeFee(double timeFee) {
        this.timeFee = timeFee;
    }

    public double getStopFee() {
        return stopFee;
    }

    public void setStopFee(double stopFee) {
        this.stopFee = stopFee;
    }

    /**
     * Never null, because of the initial value and the null check in setFromType, so a switch on
     * the result will not throw.
     */
    public FromType getFromType() {
        return fromType;
    }

    /**
     * null is stored as REALTIME.
     */
    public void setFromType(FromType fromType) {
        this.fromType = fromType == null ? FromType.REALTIME : fromType;
    }
}
