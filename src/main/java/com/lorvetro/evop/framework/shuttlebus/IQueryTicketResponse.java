/*
 * Result for the paged queryTicket request, exposing the tickets as a list of TicketInfo.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryTicketResponse extends IResponse {
	
    /**
     * 查询我的车票
     * 
     */
	public List<TicketInfo> getTicketInfos();
}
