/*
 * Response that lists bookable bus models as CharteredBusInfo entries through charteredBusList.
 */
package com.lorvetro.evop.framework.charteredbus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface ICharteredBusResponse extends IResponse {

    List<CharteredBusInfo> charteredBusList();

}
