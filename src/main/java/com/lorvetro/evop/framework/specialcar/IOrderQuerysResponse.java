/*
 * Result of the paged orderQuerys call, as a list of OrderInfo.
 */
package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IOrderQuerysResponse extends IResponse {

    List<OrderInfo> getOrderInfos();

}
