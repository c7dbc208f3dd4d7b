/*
 * Response type carrying a single CarLocationInfo result through getCarLocationInfo.
 */
package com.lorvetro.evop.framework.rentcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IQueryCarGPSResponse extends IResponse {
    CarLocationInfo getCarLocationInfo();
}
