/*
 * Response type that delivers location records as a list of CarLocationInfo entries.
 */
package com.lorvetro.evop.framework.rentcar;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryCarHisDataResponse extends IResponse {
    List<CarLocationInfo> getCarLocationInfos();
}
