/*
 * Result of a password reset: the reply carries no payload, so only the inherited state, message
 * and server time are exposed.
 */
package com.lorvetro.evop.bis.login;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.login.IResetPasswordResponse;

import org.json.JSONObject;

public class ResetPasswordResponse extends HttpResponse implements IResetPasswordResponse {

    /**
     * Left empty because no data fields are read from the reply.
     */
    @Override
    protected void parse(JSONObject data) {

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
}
