/*
 * Marker result for deleteTicket callbacks, adding no members to IResponse.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IDeleteTicketResponse extends IResponse {
	
}
