/*
 * Result for evaluationDatail callbacks, requested by departTime, exposing one GradeInfo.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IEvaluationDatailResponse extends IResponse {
	/**
	 * 查询评价详情
	 * 
	 */
	public GradeInfo getGradeInfo();
}
