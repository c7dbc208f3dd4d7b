/*
 * Serializable data holder for one warehouse order record, as returned by the order-number lookup
 * response. Every field is a private value with a plain getter and setter, so the object keeps no
 * invariants of its own. Identity rests only on id: equals and hashCode read nothing else.
 * getOrderSourceStr is the one derived value, mapping orderSource to a display label.
 */
package com.lorvetro.evop.framework.beelogistics;

import java.io.Serializable;

public class WarehouseOrderInfoEntity implements Serializable {

    /**
     * Sole input to equals and hashCode; two records with the same id are equal even if every
     * other field differs, and any two left at the default 0 compare equal.
     */
    private long id;
    private String orderNo;
    /**
     * Identifier, status and type codes here and below are held as double, so code that checks
     * them compares numbers, for example getStatus() == 2, not strings.
     */
    private double dispatchId;
    private double status;
    private double orderStatus;
    private double businessType;
    /**
     * Kept as a String; getOrderSourceStr treats only the exact text "1" specially, so "01" or "
     * 1" falls to the fallback label.
     */
    private String orderSource;
    private String customerName;
    private String customerAddress;
    private String customerTelephone;
    /**
     * Times in this entity are stored as unparsed Strings; no format is checked or converted here.
     */
    private String entrustTime;
    private String entrustNo;
    private String destination;
    private String destinationAddress;
    private String destinationTelephone;
    private String consignNo;
    private String deliverTime;
    private String drivingCargoTime;
    private String drivingTakeTime;
    private String inStorageTime;
    private String outStorageTime;
    private String supplier;
    private String supplierContact;
    private String supplierTelephone;
    private String supplierAddress;
    private double driverId;
    private String carPlate;
    /**
     * Measures and counts are doubles, so fractional values are kept as given and a count such as
     * goodsNum is not rounded.
     */
    private double volume;
    private double weight;
    private double goodsNum;
    private double cargoNum;
    /**
     * Payment, receipt and cancel states are numeric codes; this class attaches no meaning to
     * their values.
     */
    private double payStatus;
    private double receiptStatus;
    private double cancelStatus;
    private String financeRemoveman;
    private String financeTime;
    private String modifytime;
    /**
     * Unlike the String time fields around it, this one is a double.
     */
    private double freightPaytime;
    private double payWay;
    /**
     * Amounts are independent doubles; setting freight or discount does not update totalMoney,
     * driverMoney or salesmanMoney.
     */
    private double freight;
    private double discount;
    private double totalMoney;
    private double driverMoney;
    private double salesmanMoney;
    private String remark;
    /**
     * Creator and modifier are held as double, while created beside them is a String time.
     */
    private double creator;
    private String created;
    private double modifier;


    /**
     * Changes the value hashCode is built from, so changing id on an object already used as a
     * HashSet element or HashMap key leaves it in its old bucket and lookups can miss it.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public void setDispatchId(double dispatchId) {
        this.dispatchId = dispatchId;
    }

    public double getDispatchId() {
        return this.dispatchId;
    }

    public void setStatus(double status) {
        this.status = status;
    }

    public double getStatus() {
        return this.status;
    }

    public void setOrderStatus(double orderStatus) {
        this.orderStatus = orderStatus;
    }

    public double getOrderStatus() {
        return this.orderStatus;
    }

    public void setBusinessType(double businessType) {
        this.businessType = businessType;
    }

    public double getBusinessType() {
        return this.businessType;
    }

    /**
     * The value stored here decides getOrderSourceStr's result; null is accepted and yields the
     * fallback label.
     */
    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getOrderSource() {
        return this.orderSource;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerName() {
        return this.customerName;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getCustomerAddress() {
        return this.customerAddress;
    }

    public void setCustomerTelephone(String customerTelephone) {
        this.customerTelephone = customerTelephone;
    }

    public String getCustomerTelephone() {
        return this.customerTelephone;
    }

    public void setEntrustTime(String entrustTime) {
        this.entrustTime = entrustTime;
    }

    public String getEntrustTime() {
        return this.entrustTime;
    }

    public void setEntrustNo(String entrustNo) {
        this.entrustNo = entrustNo;
    }

    public String getEntrustNo() {
        return this.entrustNo;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestination() {
        return this.destination;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public String getDestinationAddress() {
        return this.destinationAddress;
    }

    public void setDestinationTelephone(String destinationTelephone) {
        this.destinationTelephone = destinationTelephone;
    }

    public String getDestinationTelephone() {
        return this.destinationTelephone;
    }

    public void setConsignNo(String consignNo) {
        this.consignNo = consignNo;
    }

    public String getConsignNo() {
        return this.consignNo;
    }

    public void setDeliverTime(String deliverTime) {
        this.deliverTime = deliverTime;
    }

    public String getDeliverTime() {
        return this.deliverTime;
    }

    public void setDrivingCargoTime(String drivingCargoTime) {
        this.drivingCargoTime = drivingCargoTime;
    }

    public String getDrivingCargoTime() {
        return this.drivingCargoTime;
    }

    public void setDrivingTakeTime(String drivingTakeTime) {
        this.drivingTakeTime = drivingTakeTime;
    }

    public String getDrivingTakeTime() {
        return this.drivingTakeTime;
    }

    public void setInStorageTime(String inStorageTime) {
        this.inStorageTime = inStorageTime;
    }

    public String getInStorageTime() {
        return this.inStorageTime;
    }

    public void setOutStorageTime(String outStorageTime) {
        this.outStorageTime = outStorageTime;
    }

    public String getOutStorageTime() {
        return this.outStorageTime;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getSupplier() {
        return this.supplier;
    }

    public void setSupplierContact(String supplierContact) {
        this.supplierContact = supplierContact;
    }

    public String getSupplierContact() {
        return this.supplierContact;
    }

    public void setSupplierTelephone(String supplierTelephone) {
        this.supplierTelephone = supplierTelephone;
    }

    public String getSupplierTelephone() {
        return this.supplierTelephone;
    }

    public void setSupplierAddress(String supplierAddress) {
        this.supplierAddress = supplierAddress;
    }

    public String getSupplierAddress() {
        return this.supplierAddress;
    }

    public void setDriverId(double driverId) {
        this.driverId = driverId;
    }

    public double getDriverId() {
        return this.driverId;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public String getCarPlate() {
        return this.carPlate;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public double getVolume() {
        return this.volume;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getWeight() {
        return this.weight;
    }

    public void setGoodsNum(double goodsNum) {
        this.goodsNum = goodsNum;
    }

    public double getGoodsNum() {
        return this.goodsNum;
    }

    public void setCargoNum(double cargoNum) {
        this.cargoNum = cargoNum;
    }

    public double getCargoNum() {
        return this.cargoNum;
    }

    public void setPayStatus(double payStatus) {
        this.payStatus = payStatus;
    }

    public double getPayStatus() {
        return this.payStatus;
    }

    public void setReceiptStatus(double receiptStatus) {
        this.receiptStatus = receiptStatus;
    }

    public double getReceiptStatus() {
        return this.receiptStatus;
    }

    public void setCancelStatus(double cancelStatus) {
        this.cancelStatus = cancelStatus;
    }

    public double getCancelStatus() {
        return this.cancelStatus;
    }

    public void setFinanceRemoveman(String financeRemoveman) {
        this.financeRemoveman = financeRemoveman;
    }

    public String getFinanceRemoveman() {
        return this.financeRemoveman;
    }

    public void setFinanceTime(String financeTime) {
        this.financeTime = financeTime;
    }

    public String getFinanceTime() {
        return this.financeTime;
    }

    /**
     * Stored as given; no setter in this class refreshes it when other fields change.
     */
    public void setModifytime(String modifytime) {
        this.modifytime = modifytime;
    }

    public String getModifytime() {
        return this.modifytime;
    }

    public void setFreightPaytime(double freightPaytime) {
        this.freightPaytime = freightPaytime;
    }

    public double getFreightPaytime() {
        return this.freightPaytime;
    }

    public void setPayWay(double payWay) {
        this.payWay = payWay;
    }

    public double getPayWay() {
        return this.payWay;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public double getFreight() {
        return this.freight;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getDiscount() {
        return this.discount;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public double getTotalMoney() {
        return this.totalMoney;
    }

    public void setDriverMoney(double driverMoney) {
        this.driverMoney = driverMoney;
    }

    public double getDriverMoney() {
        return this.driverMoney;
    }

    public void setSalesmanMoney(double salesmanMoney) {
        this.salesmanMoney = salesmanMoney;
    }

    public double getSalesmanMoney() {
        return this.salesmanMoney;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setCreator(double creator) {
        this.creator = creator;
    }

    public double getCreator() {
        return this.creator;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCreated() {
        return this.created;
    }

    public void setModifier(double modifier) {
        this.modifier = modifier;
    }

    public double getModifier() {
        return this.modifier;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof means a subclass instance never equals a base instance,
        // even with the same id; null also returns false here.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        WarehouseOrderInfoEntity that = (WarehouseOrderInfoEntity) o;

        // Only id is compared; for example two records with id 7 are equal whatever their orderNo.
        if (this.getId() != that.getId()) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return (int) (getId() ^ (getId() >>> 32));
    }

    /**
     * Derives a display label from orderSource: one fixed label when it is exactly "1", and the
     * other label for any other value, including null or empty.
     */
    public String getOrderSourceStr() {
        if("1".equals(orderSource)){
            return "灯网";
        }else {
            return "其他";
        }
    }
}
