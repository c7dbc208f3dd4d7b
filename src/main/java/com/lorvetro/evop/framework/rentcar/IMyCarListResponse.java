/*
 * Response type that exposes a list of CarInfo entries through getCarInfos.
 */
package com.lorvetro.evop.framework.rentcar;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IMyCarListResponse extends IResponse{
    List<CarInfo> getCarInfos();
}
