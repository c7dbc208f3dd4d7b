/*
 * Result of the paged getOrderCheckQuerys call, with one OrderInfo per listed order.
 */
package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IOrderCheckQuerysResponse extends IResponse {

    /**
     * 接口名称：获取订单列表状态
     */
    List<OrderInfo> getOrderCheckQuerys();

}
