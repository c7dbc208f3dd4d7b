/*
 * Response type whose one accessor hands back a CarInfo for the queried car.
 */
package com.lorvetro.evop.framework.rentcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface ICarIllegalResponse extends IResponse {
    /**
     * 获取更新后车辆信息
     * @return 车辆信息
     */
    CarInfo getCarInfo();

}
