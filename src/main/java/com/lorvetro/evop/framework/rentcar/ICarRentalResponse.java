/*
 * Response type that exposes the rental offers as a list of CarRentalInfo entries.
 */
package com.lorvetro.evop.framework.rentcar;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface ICarRentalResponse extends IResponse {
 List<CarRentalInfo> getCarRentalInfoList();
}
