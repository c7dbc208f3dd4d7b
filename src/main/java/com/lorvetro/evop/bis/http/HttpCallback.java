/*
 * Adapts the low-level HTTP callback to a typed ICallback, forwarding start, failure, success and
 * cancel events and dropping the okhttp Call. A null callback turns every event into a no-op.
 */
package com.lorvetro.evop.bis.http;

import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.IResponse;

import okhttp3.Call;

public class HttpCallback<T extends IResponse> implements IHttpCallback {

    private ICallback<T> callback;

    public HttpCallback(ICallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        if (this.callback != null) {
            this.callback.onStart();
        }
    }

    @Override
    public void onFailure(Call call, final Exception exception) {
        if (this.callback != null) {
            this.callback.onFailure(exception);
        }
    }

    @Override
    public void onSuccess(Call call, final IHttpResponse response) {
        // A response that does not implement IResponse is silently dropped. The cast to T is
        // unchecked, so the response must be of the type the callback expects.
        if (this.callback != null && response instanceof IResponse) {
            this.callback.onSuccess((T) response);
        }
    }

    @Override
    public void onCancel() {
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

}
