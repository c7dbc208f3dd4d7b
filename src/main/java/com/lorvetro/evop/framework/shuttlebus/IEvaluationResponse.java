/*
 * Result for evaluation callbacks, returning only an evaluation id as a String.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IEvaluationResponse extends IResponse {
	/**
	 * 评价
	 * 
	 */
	public String getEvaluateId();
}
