/*
 * Response type that returns a region list of CarRentalOrderAddressInfo entries from
 * carRentalOrderArea.
 */
package com.lorvetro.evop.framework.rentcar;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface ICarRentalOrderAreaResponse extends IResponse {
    List<CarRentalOrderAddressInfo>carRentalOrderArea();
}
