/*
 * Plain holder of a freight car type's code, name, icon and capacities, plus a price object
 * attached later. The capacities are doubles in tonnes, cubic metres and kilometres, and nothing
 * checks that they are positive. The price is stored by reference, and its setter accepts null.
 */
package com.lorvetro.evop.framework.logistics;

import java.io.Serializable;

/**
 * A freight car type with its load limits and, once LogisticsManager has matched it by
 * carTypeCode, its price terms. String getters read a null field as "".
 */
public class CarTypeInfo implements Serializable {
    private String carTypeCode; // 车型编码
    private String name; // 车型名称
    private String icon; // 车型图片地址
    /**
     * For example, 1.5 means one and a half tonnes; an unset value reads 0.0.
     */
    private double loadWeight; // 载货量(吨)
    private double loadCubage; // 容积(立方米)
    private double mileage; // 可续航里程(公里)
    private CarPriceInfo carPriceInfo; // 价格，未匹配到时为 null

    /**
     * Reads "" when unset, so an unset type still compares as a string without a null check.
     */
    public String getCarTypeCode() {
        return carTypeCode == null ? "" : carTypeCode;
    }

    public void setCarTypeCode(String carTypeCode) {
        this.carTypeCode = carTypeCode;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public double getLoadWeight() {
        return loadWeight;
    }

    public void setLoadWeight(double loadWeight) {
        this.loadWeight = loadWeight;
    }

    public double getLoadCubage() {
        return loadCubage;
    }

    public void setLoadCubage(double loadCubage) {
        this.loadCubage = loadCubage;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    /**
     * null until a price with the same carTypeCode has been set.
     */
    public CarPriceInfo getCarPriceInfo() {
        return carPriceInfo;
    }

    /**
     * Stores the given object as is, null included, which returns the type to its unpriced state.
     */
    public void setCarPriceInfo(CarPriceInfo carPriceInfo) {
        this.carPriceInfo = carPriceInfo;
    }
}
