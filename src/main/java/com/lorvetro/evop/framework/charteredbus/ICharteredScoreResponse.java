/*
 * Score response whose one method is void and returns no value.
 */
package com.lorvetro.evop.framework.charteredbus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface ICharteredScoreResponse extends IResponse {

    void getCharteredScore();

}
