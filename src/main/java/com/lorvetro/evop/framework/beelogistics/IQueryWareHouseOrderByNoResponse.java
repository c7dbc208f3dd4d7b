/*
 * Response to the order-number lookup, carrying one WarehouseOrderInfoEntity.
 */
package com.lorvetro.evop.framework.beelogistics;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IQueryWareHouseOrderByNoResponse extends IResponse {

    WarehouseOrderInfoEntity getWarehouseOrderInfo();
}
