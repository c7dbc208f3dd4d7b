/*
 * Turns a JSON text body into the envelope fields and hands the inner object to the subclass, so a
 * subclass implements only the payload parse while callers read state and msg from the base.
 */
package com.lorvetro.evop.bis.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the JSON responses. The body is the envelope {state, msg, systemTime, data}: the three
 * header fields are kept here, and the "data" object goes to the subclass's parse(JSONObject).
 */
public abstract class HttpResponse implements IHttpResponse<String> {

    /**
     * The state of an answer to a request whose sign the server does not accept (the token it was
     * made with is no longer the user's); HttpRequest then sends "signErrorAction".
     */
    public static final int STATE_SIGN_ERROR = 10;

    protected int state;
    protected String msg;
    protected long systemTime;

    private String response;

    /**
     * Reads the envelope. parse(JSONObject) is called only when "data" is a JSON object. A body
     * that is not a JSON object throws IllegalArgumentException.
     */
    @Override
    public final void parse(String response) {
        // The raw text is kept before parsing, so getResponse returns it even when the body is not
        // JSON and parse throws.
        this.response = response;
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            throw new IllegalArgumentException("response is not a JSON object: " + response, e);
        }
        // The opt getters give 0 or "" for a missing or mistyped field, so an envelope without
        // state reads as state 0.
        state = json.optInt("state");
        msg = json.optString("msg");
        systemTime = json.optLong("systemTime");
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            parse(data);
        }
    }

    @Override
    public String getResponse() {
        return response;
    }

    /**
     * Reads the payload ("data" object of the envelope).
     */
    protected abstract void parse(JSONObject data);
}
