/*
 * Response that carries chartered bus orders as a list of CharteredBusSubmitInfo entries.
 */
package com.lorvetro.evop.framework.charteredbus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface ICharteredBusOrdersResponse extends IResponse {

    List<CharteredBusSubmitInfo> getCharteredBusOrders();

}
