/*
 * Result for feedbackReplyQuery, which pages replies to one feedback id, exposed as a
 * FeedbackReplyInfo list.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IFeedbackReplyQueryResponse extends IResponse {
	
	/**
	 * 查询回复内容
	 * 
	 */
	 public List<FeedbackReplyInfo> getFeedbackReplyInfos();
}
