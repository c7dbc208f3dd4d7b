/*
 * Result of orderStatusUpdate, carrying an OrderInfo alongside the IResponse members.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IOrderStatusUpdateResponse extends IResponse{
    OrderInfo getOrderInfo();
}
