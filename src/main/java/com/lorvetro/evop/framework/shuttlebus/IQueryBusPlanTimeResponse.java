/*
 * Result for queryBusPlanTime by routeId and planDirection, listing PlanTimeInfo entries of time
 * and interval.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryBusPlanTimeResponse extends IResponse {
	/**
	 * 查询时刻表
	 */
	public List<PlanTimeInfo> getPlanTimeInfos();
}
