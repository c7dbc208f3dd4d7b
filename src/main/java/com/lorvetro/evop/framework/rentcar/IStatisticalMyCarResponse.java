/*
 * Response to the car statistics request, exposing a single CarStatInfo.
 */
package com.lorvetro.evop.framework.rentcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IStatisticalMyCarResponse extends IResponse {
    CarStatInfo getCarStatInfo();
}
