package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

/**
 * Result of addFeedback: the id the server gave the new feedback.
 */
public interface IAddFeedbackResponse extends IResponse {

	/**
	 * 反馈ID
	 */
	public String getFeedbackId();
}
