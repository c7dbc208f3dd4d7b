/*
 * Result delivered to the buyTicket callback: the ticket plus a list of advert URLs.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IBuyTicketResponse extends IResponse{
	
	public List<String> getAdvertUrls();
	public TicketInfo getTicketInfo();

}
