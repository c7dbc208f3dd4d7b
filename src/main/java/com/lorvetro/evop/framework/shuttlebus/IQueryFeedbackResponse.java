/*
 * Result for the paged queryFeedback request, exposing its FeedbackInfo entries as a list.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryFeedbackResponse extends IResponse {
	
	/**
	 * 查询意见反馈
	 * 
	 */
	public List<FeedbackInfo> getFeedbackInfos();
}
