/*
 * Reads three counters, unreceive, clz and finish, from the custSerTicketCount object of a reply.
 * It exposes them alongside the base state, message and server time.
 */
package com.lorvetro.evop.bis.rentcar;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.rentcar.IGetCustSerTicketCountResponse;

import org.json.JSONObject;

public class GetCustSerTicketCountResponse extends HttpResponse implements IGetCustSerTicketCountResponse {

    /**
     * All three counters start at 0. They remain 0 when the reply is null or lacks
     * custSerTicketCount, and a key that is missing or not numeric is set to 0.
     */
    private int unreceive;
    private int clz;
    private int finish;

    @Override
    public int getUnreceive() {
        return unreceive;
    }

    @Override
    public int getClz() {
        return clz;
    }

    @Override
    public int getFinish() {
        return finish;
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
        JSONObject js;
        if (data != null) {
            js = data.optJSONObject("custSerTicketCount");
            if (js != null) {
                unreceive = js.optInt("unreceive");
                clz = js.optInt("clz");
                finish = js.optInt("finish");
            }
        }
    }

}
