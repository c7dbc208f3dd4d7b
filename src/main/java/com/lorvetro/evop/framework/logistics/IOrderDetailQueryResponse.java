/*
 * Result of orderDetailQuery, holding the OrderInfo for the given order number.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IOrderDetailQueryResponse extends IResponse {
    OrderInfo getOrderInfo();
}
