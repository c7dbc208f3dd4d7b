/*
 * Holds six integer counters about vehicles: the car count, dispatched orders in total and still
 * pending, and mileage driven this week, this month and overall. Each is a plain field with a
 * getter and setter and nothing derived, so an unset counter reads as 0. Nothing here ties week
 * mileage to month or total mileage.
 */
package com.lorvetro.evop.framework.rentcar;

import java.io.Serializable;

public class CarStatInfo implements Serializable {
    private int sumCar; // 车辆数
    private int sumAndorsed; // 累计派单
    private int sumAndorsedUntreated; // 待处理派单
    private int sumMileageThisWeek; // 本周行驶里程
    private int sumMileageThisMonth; // 本月行驶里程
    private int sumMileage; // 累计行驶里程

    public int getSumCar() {
        return sumCar;
    }

    public void setSumCar(int sumCar) {
        this.sumCar = sumCar;
    }

    public int getSumAndorsed() {
        return sumAndorsed;
    }

    public void setSumAndorsed(int sumAndorsed) {
        this.sumAndorsed = sumAndorsed;
    }

    public int getSumAndorsedUntreated() {
        return sumAndorsedUntreated;
    }

    public void setSumAndorsedUntreated(int sumAndorsedUntreated) {
        this.sumAndorsedUntreated = sumAndorsedUntreated;
    }

    public int getSumMileageThisWeek() {
        return sumMileageThisWeek;
    }

    public void setSumMileageThisWeek(int sumMileageThisWeek) {
        this.sumMileageThisWeek = sumMileageThisWeek;
    }

    public int getSumMileageThisMonth() {
        return sumMileageThisMonth;
    }

    public void setSumMileageThisMonth(int sumMileageThisMonth) {
        this.sumMileageThisMonth = sumMileageThisMonth;
    }

    public int getSumMileage() {
        return sumMileage;
    }

    public void setSumMileage(int sumMileage) {
        this.sumMileage = sumMileage;
    }
}
