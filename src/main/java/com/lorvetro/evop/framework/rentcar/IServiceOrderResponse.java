/*
 * Response to a service order list request, exposing a list of ServiceOrderInfo.
 */
package com.lorvetro.evop.framework.rentcar;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IServiceOrderResponse extends IResponse {


    List<ServiceOrderInfo> getServiceOrderList();
}
