/*
 * Order delete response that declares one void method with no data.
 */
package com.lorvetro.evop.framework.charteredbus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface ICharteredDeleteOrderResponse extends IResponse {

    void deleteCharteredOrder();

}
