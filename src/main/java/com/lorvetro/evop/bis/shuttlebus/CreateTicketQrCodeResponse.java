/*
 * Builds a TicketInfo from a QR-code creation reply, carrying the ticket id, QR code and use
 * state; order id and price are left unset.
 */
package com.lorvetro.evop.bis.shuttlebus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.shuttlebus.ICreateTicketQrCodeResponse;
import com.lorvetro.evop.framework.shuttlebus.TicketInfo;

import org.json.JSONObject;

public class CreateTicketQrCodeResponse extends HttpResponse implements ICreateTicketQrCodeResponse {

	/**
	 * Null until parse runs.
	 */
	private TicketInfo ticketInfo;

	@Override
	public TicketInfo getTicketInfo() {
		return ticketInfo;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	@Override
	public long getSystemTime() {
		return systemTime;
	}

	@Override
	protected void parse(JSONObject data) {
		// A fresh TicketInfo is made on each parse call, so a repeat call replaces the previous
		// result instead of merging into it.
		ticketInfo = new TicketInfo();

		String ticketId = data.optString("ticketId");
		String qrcode = data.optString("qrcode");
		int ticketState = data.optInt("ticketState");
		ticketInfo.setId(ticketId);
		ticketInfo.setQrcode(qrcode);
		ticketInfo.setUseState(ticketState);
	}
}
