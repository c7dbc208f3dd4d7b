/*
 * Reads the verifyCode string from the reply data and exposes it alongside the base state, msg and
 * system time.
 */
package com.lorvetro.evop.bis.common;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.common.IGetVerifyCodeResponse;

import org.json.JSONObject;

public class GetVerifyCodeResponse extends HttpResponse implements IGetVerifyCodeResponse {
    private String verifyCode;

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
        verifyCode = data.optString("verifyCode");
    }

    @Override
    public String getVerifyCode() {
        // Never returns null; a response that was never parsed yields an empty string.
        return verifyCode == null ? "" : verifyCode;
    }
}
