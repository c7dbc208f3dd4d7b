/*
 * Result passed to createTicketQrCode callbacks, exposing a single TicketInfo.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

public interface ICreateTicketQrCodeResponse extends IResponse {
	
	public TicketInfo getTicketInfo();
}
