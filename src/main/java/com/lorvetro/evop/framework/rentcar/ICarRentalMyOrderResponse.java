/*
 * Response type that delivers a list of CarRentalSubmitInfo orders through getOrderList.
 */
package com.lorvetro.evop.framework.rentcar;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface ICarRentalMyOrderResponse extends IResponse {
    List<CarRentalSubmitInfo> getOrderList();
}
