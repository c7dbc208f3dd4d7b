/*
 * Order submit response whose one method takes no arguments and returns void.
 */
package com.lorvetro.evop.framework.charteredbus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface ICharteredBusSubmitResponse extends IResponse {

    void submitCharteredBusOrder();

}
