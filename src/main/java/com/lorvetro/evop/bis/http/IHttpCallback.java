package com.lorvetro.evop.bis.http;

import okhttp3.Call;

/**
 * HTTP events of one HttpRequest, all delivered on the main thread.
 */
public interface IHttpCallback {

    /**
     * The request is about to be sent.
     */
    void onStart();

    /**
     * Network error, non-2xx status, or a body that could not be parsed.
     */
    void onFailure(Call call, Exception exception);

    /**
     * The body was parsed into response.
     */
    void onSuccess(Call call, IHttpResponse response);

    /**
     * The request was cancelled before it finished.
     */
    void onCancel();
}
