/*
 * Response to a service order detail request, exposing one ServiceOrderInfo.
 */
package com.lorvetro.evop.framework.rentcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IServiceOrderDetailResponse extends IResponse {


    ServiceOrderInfo getServiceOrderDetail();
}
