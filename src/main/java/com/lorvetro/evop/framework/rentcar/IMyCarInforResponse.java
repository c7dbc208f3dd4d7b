/*
 * Response type whose one accessor returns a single CarInfo for the requested vehicle.
 */
package com.lorvetro.evop.framework.rentcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IMyCarInforResponse extends IResponse {

    /**
     * 获取更新后车辆信息
     * @return 车辆信息
     */
    CarInfo getCarInfo();
}
