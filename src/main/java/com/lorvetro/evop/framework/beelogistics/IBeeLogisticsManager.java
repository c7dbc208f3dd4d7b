/*
 * Manager contract for warehouse orders keyed by order number: a lookup by one number and a batch
 * update by an array of numbers with remark and status. Each call reports through an ICallback and
 * returns an ICancelable.
 */
package com.lorvetro.evop.framework.beelogistics;

import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.IManager;

public interface IBeeLogisticsManager extends IManager {

    /**
     * 根据宅配订单号查询仓单
     *
     * @param orderNo 宅配订单号
     */
    ICancelable queryWareHouseOrderByNo(String orderNo, ICallback<IQueryWareHouseOrderByNoResponse> callback);


    /**
     * 根据宅配订单号更新仓单
     *
     * @param orderNos 宅配订单号
     */
    ICancelable updateWareHouseOrderByNo(String[] orderNos, String remark, String status, ICallback<IUpdateWareHouseOrderByNoResponse> callback);
}
