/*
 * Result of getDriverLocation: coordinates as two doubles; plate, driver name, phone, status and
 * update time as strings.
 */
package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.bis.IResponse;

/**
 * 订单的司机当前位置和时间
 */
public interface IGetDriverLocationResponse extends IResponse {

    String getCarPlate();

    String getDriverPhone();

    double getLatitude();

    double getLongitude();

    String getUpdateTime();

    String getDriverName();

    String getDriverStatus();
}
