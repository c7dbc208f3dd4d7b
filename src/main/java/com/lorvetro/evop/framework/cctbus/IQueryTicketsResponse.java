/*
 * Result of queryTickets, holding the TicketModel entries of one page.
 */
package com.lorvetro.evop.framework.cctbus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryTicketsResponse extends IResponse {
    List<TicketModel> getTicketModels();
}
