/*
 * Result of getOrderCheckQuery, carrying one order's status as an OrderInfo.
 */
package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IOrderCheckQueryResponse extends IResponse {

    /**
     * 接口名称：根据订单编号获取订单状态
     */
    OrderInfo getOrderCheckQuery();

}
