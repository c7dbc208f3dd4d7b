/*
 * Result of historyOrderQuery, returning the matching orders as OrderInfo items.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IHistoryOrderQueryResponse extends IResponse
{
    List<OrderInfo> getOrderInfos();
}
