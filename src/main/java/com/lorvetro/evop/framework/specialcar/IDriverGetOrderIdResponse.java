/*
 * Result of ISpecialCarManager.driverGetOrderId, adding the found order id as an int to IResponse.
 */
package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IDriverGetOrderIdResponse extends IResponse {

    /**
     * 根据车牌获取orderId
     */

    int getDriverGetOrderId();

}
