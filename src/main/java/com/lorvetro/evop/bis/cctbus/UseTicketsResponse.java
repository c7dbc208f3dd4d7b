/*
 * Reply to using a ticket, typed as IUseTicketResponse; only the inherited state, msg and
 * systemTime fields are exposed.
 */
package com.lorvetro.evop.bis.cctbus;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.cctbus.IUseTicketResponse;

import org.json.JSONObject;

public class UseTicketsResponse extends HttpResponse implements IUseTicketResponse {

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

    /**
     * parse has an empty body because no payload fields are read from data.
     */
    @Override
    protected void parse(JSONObject data) {
    }
}
