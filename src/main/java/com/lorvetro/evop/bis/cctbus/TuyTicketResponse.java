/*
 * Holds the reply to a ticket purchase for IBuyTicketResponse: parse stores ticketId and qrCode,
 * and the getters return them with the inherited state, msg and systemTime.
 */
package com.lorvetro.evop.bis.cctbus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.cctbus.IBuyTicketResponse;

import org.json.JSONObject;

public class TuyTicketResponse extends HttpResponse implements IBuyTicketResponse {

    private int ticketId;
    private String qrCode;

    @Override
    public int getTicketId() {
        return ticketId;
    }

    @Override
    public String getQrCode() {
        return qrCode;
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
        // A missing ticketId reads as 0 and a missing qrCode as an empty string.
        ticketId = data.optInt("ticketId");
        qrCode = data.optString("qrCode");
    }
}
