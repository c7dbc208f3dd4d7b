package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

/**
 * Result of addFeedbackReply: the id the server gave the new reply.
 */
public interface IAddFeedbackReplyResponse extends IResponse {

	/**
	 * 回复ID
	 */
	public String getFeedbackReplyId();
}
