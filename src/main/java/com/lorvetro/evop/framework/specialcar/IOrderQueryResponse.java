/*
 * Result of orderQuery, carrying the requested order as an OrderInfo.
 */
package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IOrderQueryResponse extends IResponse {

    OrderInfo getOrderInfo();

}
