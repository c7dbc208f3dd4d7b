/*
 * Result of orderCalculate, exposing distance, freight, service, standard, total and discount
 * figures as primitive doubles.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IOrderCalculateResponse extends IResponse
{
    double getDistance();
    double getFreight();
    double getServiceTotalAmount();
    double getStandardFreight();
    double getStandardTotalAmount();
    double getTotalAmount();
    double getDiscountAmount();
    double getDiscountRate();
}
