/*
 * Result of specialCarMonthOrder, giving the month's fee total as a double and its order count as
 * an int.
 */
package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface ISpecialCarMonthOrderResponse extends IResponse {

    /**
     * 获取订单总收入
     */
    double getFeeMonth();

    /**
     * 获取订单总数
     */
    int getOrderNumMonth();


}
