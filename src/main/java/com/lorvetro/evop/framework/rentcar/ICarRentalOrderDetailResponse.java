/*
 * Response type carrying one CarRentalSubmitInfo as the detail of a single order.
 */
package com.lorvetro.evop.framework.rentcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface ICarRentalOrderDetailResponse extends IResponse {
    CarRentalSubmitInfo getOrderDetail();
}
