/*
 * Result for queryAdvertUrls callbacks; IBuyTicketResponse declares the same getAdvertUrls getter.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryAdvertUrlsResponse extends IResponse{
	
	/**
	 * 查询广告地址
	 */
	public List<String> getAdvertUrls();
}
