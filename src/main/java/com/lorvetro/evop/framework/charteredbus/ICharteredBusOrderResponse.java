/*
 * Response that carries a single chartered bus order as a CharteredBusSubmitInfo.
 */
package com.lorvetro.evop.framework.charteredbus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface ICharteredBusOrderResponse extends IResponse {

    CharteredBusSubmitInfo getCharteredBusOrder();

}
