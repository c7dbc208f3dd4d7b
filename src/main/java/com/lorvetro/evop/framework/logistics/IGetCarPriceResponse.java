/*
 * Result of getCarPrice, listing CarPriceInfo entries for a car type.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IGetCarPriceResponse extends IResponse
{
    List<CarPriceInfo> getCarPriceInfos();
}
