/*
 * Result of orderUpate, reporting the order's new status as an int after the update.
 */
package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IOrderUpateResponse extends IResponse {

    /**
     * 订单状态更新成功
     */
    void updateOrder();

    /**
     * 订单新状态
     */
    int getOrderNewStatus();

}
