/*
 * Result of specialCarDriverMonthCount: monthly income as a double, plus total and untreated order
 * counts as ints.
 */
package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface ISpecialCarDriverMonthCountResponse extends IResponse {


    /**
     * 获取订单总收入
     */

    double getIncomeMonth();

    /**
     * 获取订单总数量
     */

    int getOrderNumMonth();

    /**
     * 获取未处理订单总数量
     */

    int getUntreatedOrderNumMonth();


}
