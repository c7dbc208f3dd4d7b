/*
 * Result of specialCarManageReport: balance and unpaid order fees as doubles, and order and
 * audit-order counts as ints.
 */
package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface ISpecialCarManageReportResponse extends IResponse {

    double getBalance();

    double getUnPayOrderFee();

    int getSpecialCarOrderNum();

    int getSpecialCarAuditOrderNum();

}
