/*
 * Response type for an order submission. Its single method returns void, so it carries no data.
 */
package com.lorvetro.evop.framework.rentcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface ICarRentalSubmitResponse extends IResponse{
    void getCarRentalSubmitInfo();
}
