/*
 * Wraps one OkHttp call. Its setup is split between static state shared by every request (base
 * URL, token, user id, versions, cookie store and the one OkHttpClient) and per-request state
 * (path, parameters, response, callback). A send method builds the body, posts onStart and
 * enqueues the call; on an OkHttp thread it then reads or saves the body and runs response.parse.
 * The outcome is posted to the main thread, where the finished flag lets only the first of
 * success, failure or cancel through. The static setters should run before a request is sent,
 * since addPublicParams reads them at that moment.
 */
package com.lorvetro.evop.bis.http;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvetro.evop.EvopApp;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * One HTTP call to the backend, sent asynchronously with OkHttp. The response object is filled by
 * its parse(...) on a background thread; every IHttpCallback / IHttpProgressCallback event is
 * delivered on the main thread. A request is sent once (formPost, fileUpload or fileDownload).
 * <p>
 * A relative path is resolved as baseUrl + "gmc-api/" + path; a path starting with http:// or
 * https:// is used as it is. Form posts and uploads carry the public params (token, uid, app and
 * OS version, timestamp, nonce, sign). An answer with the sign-error state
 * (HttpResponse.STATE_SIGN_ERROR) also sends the local broadcast "signErrorAction", on which
 * MainActivity logs the user out and restarts the app.
 */
public class HttpRequest<T> {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Set through the static setters, which turn null into "" so the public params and the sign
     * never see null.
     */
    private static String baseUrl = "";
    private static String token = "";
    private static String userId = "";
    private static String appVersion = "";
    private static int appVersionCode;
    private static String osVersion = "";

    /**
     * Cookies kept in memory per host, shared by all requests until clearCookieStore().
     */
    private static final Map<String, List<Cookie>> cookieStore = new HashMap<String, List<Cookie>>();
    /**
     * Both methods lock cookieStore because OkHttp calls them from its own threads for concurrent
     * requests.
     */
    private static final CookieJar cookieJar = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            synchronized (cookieStore) {
                // Cookies are grouped by the request host, not the cookie's domain attribute, and
                // loadForRequest looks them up by host the same way, so a cookie is only ever
                // offered to the host that set it, subject to matches().
                List<Cookie> stored = cookieStore.get(url.host());
                if (stored == null) {
                    stored = new ArrayList<Cookie>();
                    cookieStore.put(url.host(), stored);
                }
                for (Cookie cookie : cookies) {
                    // a newer cookie replaces the one with the same name, domain and path
                    for (int i = stored.size() - 1; i >= 0; i--) {
                        Cookie old = stored.get(i);
                        if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                                && old.path().equals(cookie.path())) {
                            stored.remove(i);
                        }
                    }
                    // A cookie whose expiry has passed still removes the stored one above but is
                    // not added, which is how a server deletes a cookie.
                    if (cookie.expiresAt() > System.currentTimeMillis()) {
                        stored.add(cookie);
                    }
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<Cookie>();
            synchronized (cookieStore) {
                List<Cookie> stored = cookieStore.get(url.host());
                if (stored != null) {
                    long now = System.currentTimeMillis();
                    // Expired cookies are pruned on every load; walking backwards keeps remove(i)
                    // from skipping entries.
                    for (int i = stored.size() - 1; i >= 0; i--) {
                        if (stored.get(i).expiresAt() <= now) {
                            stored.remove(i);
                        }
                    }
                    for (Cookie cookie : stored) {
                        // matches checks domain, path and the secure flag against this URL.
                        if (cookie.matches(url)) {
                            result.add(cookie);
                        }
                    }
                }
            }
            return result;
        }
    };

    /**
     * Built lazily by getClient or replaced by initSSL, both synchronized on the class.
     */
    private static OkHttpClient client;
    private static final Random RANDOM = new Random();

    private final String url;
    private final IHttpResponse response;
    private final IHttpCallback callback;
    /**
     * Insertion-ordered, so form fields go out in the order added, caller params first and public
     * params after; a public param with a caller's key overwrites the value but keeps the caller's
     * position.
     */
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();
    /**
     * Every callback is posted here, so they run on the main thread in posting order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Call call;
    /**
     * Volatile because cancel sets it while OkHttp threads read it in writeToFile and
     * deliverFailure.
     */
    private volatile boolean canceled;
    /**
     * Set once a result or the cancel event has been delivered; only touched on the main thread.
     */
    private boolean finished;
    /**
     * Set by send just before onStart is posted; cancel posts onCancel only when this is set, so
     * cancelling an unsent request delivers no event.
     */
    private boolean started;

    public HttpRequest(String url, IHttpResponse response, IHttpCallback callback) {
        this.url = url;
        this.response = response;
        this.callback = callback;
    }

    /**
     * Adds a request parameter. A File value is sent as a file part by fileUpload; any other value
     * is sent as its text (null as "").
     */
    public void addParams(String key, Object value) {
        params.put(key, value);
    }

    /**
     * Sends the params (public params included) as an application/x-www-form-urlencoded POST.
     */
    public void formPost() {
        addPublicParams();
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.add(entry.getKey(), toText(entry.getValue()));
        }
        send(builder.build(), null, null);
    }

    /**
     * Sends the params (public params included) as a multipart/form-data POST, File values as file
     * parts under their key. progress gets (total, sent) bytes of the body on the main thread.
     */
    public void fileUpload(final IHttpProgressCallback progress) {
        addPublicParams();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(OCTET_STREAM, file));
            } else {
                builder.addFormDataPart(entry.getKey(), toText(value));
            }
        }
        send(new ProgressRequestBody(builder.build(), progress), null, null);
    }

    /**
     * Downloads the URL with a GET into target (overwritten), then hands target to the response's
     * parse(File). progress gets (total, received) bytes on the main thread; total is -1 when the
     * server sends no length.
     */
    public void fileDownload(File target, IHttpProgressCallback progress) {
        send(null, target, progress);
    }

    /**
     * Cancels the call. If it was sent and has not finished, onCancel is delivered instead of a
     * result.
     */
    public void cancel() {
        // Set first, so a later send returns at once and any result runnable already posted is
        // dropped when it runs.
        canceled = true;
        if (call != null) {
            call.cancel();
        }
        // onCancel is posted rather than called, so it follows onStart; if a success or failure
        // ran first, finished is set and onCancel is skipped.
        if (started) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!finished) {
                        finished = true;
                        callback.onCancel();
                    }
                }
            });
        }
    }

    /**
     * POSTs body, or GETs when body is null; a non-null target receives the response bytes.
     */
    private void send(RequestBody body, final File target, final IHttpProgressCallback progress) {
        if (canceled) {
            return;
        }
        started = true;
        // onStart is posted before the URL is built, so even a URL error arrives after it on the
        // main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    callback.onStart();
                }
            }
        });
        Request request;
        try {
            // OkHttp's Request.Builder.url throws IllegalArgumentException for a string it cannot
            // parse as an http or https URL.
            Request.Builder builder = new Request.Builder().url(createRequestUrl());
            request = body == null ? builder.get().build() : builder.post(body).build();
        } catch (IllegalArgumentException e) {
            // a malformed base URL or path fails like a network error
            deliverFailure(null, e);
            return;
        }
        // call is kept so cancel can stop it.
        call = getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response httpResponse) {
                try {
                    // A non-2xx status becomes an IOException so it takes the same onFailure path
                    // as network and parse errors.
                    if (!httpResponse.isSuccessful()) {
                        throw new IOException("HTTP " + httpResponse.code() + " " + httpResponse.message()
                                + " for " + httpResponse.request().url());
                    }
                    if (target == null) {
                        // string() reads the whole body into memory; parse then runs on this
                        // OkHttp thread, and anything it throws, such as HttpResponse's
                        // IllegalArgumentException, becomes a failure.
                        String body = httpResponse.body().string();
                        L.i(body);
                        response.parse(body);
                    } else {
                        writeToFile(httpResponse.body(), target, progress);
                        // The response object gets the file only after it is fully written.
                        response.parse(target);
                    }
                    // Posted only after parse returns, so the callback sees a filled response.
                    deliverSuccess(call);
                } catch (Exception e) {
                    deliverFailure(call, e);
                } finally {
                    // Closing in finally releases the connection on every path, including a thrown
                    // parse error.
                    httpResponse.close();
                }
            }
        });
    }

    private void writeToFile(ResponseBody body, File target, IHttpProgressCallback progress) throws IOException {
        long total = body.contentLength();
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            // Each read posts one progress event with the running total; a read returns at most
            // 8192 bytes, so a 20000-byte body takes at least three events, the last reporting
            // 20000.
            while ((read = in.read(buffer)) != -1) {
                // A cancel during the download stops it at the next chunk with an IOException,
                // which deliverFailure then keeps from the callback because canceled is set.
                if (canceled) {
                    throw new IOException("Canceled");
                }
                out.write(buffer, 0, read);
                done += read;
                postProgress(progress, total, done);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    private void postProgress(final IHttpProgressCallback progress, final long total, final long done) {
        // A null progress callback, as fileUpload may pass, makes reporting a no-op.
        if (progress == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The finished check drops progress that reaches the main thread after a result or
                // onCancel.
                if (!finished) {
                    progress.onProgress(total, done);
                }
            }
        });
    }

    private void deliverSuccess(final Call call) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // canceled is checked again on the main thread, so a success posted just before
                // cancel() is still dropped.
                if (!finished && !canceled) {
                    finished = true;
                    callback.onSuccess(call, response);
                    // The broadcast goes out after onSuccess, so the caller handles the response
                    // before MainActivity reacts; only HttpResponse subclasses carry a state.
                    if (response instanceof HttpResponse
                            && ((HttpResponse) response).state == HttpResponse.STATE_SIGN_ERROR) {
                        LocalBroadcastManager.getInstance(EvopApp.getInstance())
                                .sendBroadcast(new Intent("signErrorAction"));
                    }
                }
            }
        });
    }

    private void deliverFailure(final Call call, final Exception e) {
        // A cancelled call also ends in OkHttp's onFailure; it is not logged and, by the check
        // below, not delivered.
        if (!canceled) {
            L.e("request " + url + " failed", e);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!finished && !canceled) {
                    finished = true;
                    callback.onFailure(call, e);
                }
            }
        });
    }

    private static String toText(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Adds the params every backend call carries. The sign covers timestamp, nonce, uid and token.
     */
    protected void addPublicParams() {
        // timestamp and nonce are fresh on each call, so each send gets its own sign; calling this
        // twice overwrites the earlier values, since params is a map.
        long timestamp = System.currentTimeMillis();
        String nonceStr = createNonce();
        addParams("token", token);
        addParams("uid", userId);
        addParams("appVersion", appVersion);
        addParams("appVersionCode", appVersionCode);
        addParams("osVersion", osVersion);
        addParams("timestamp", timestamp);
        addParams("nonce", nonceStr);
        // The sign uses the same timestamp and nonce that are sent as params, so the server can
        // recompute it.
        addParams("sign", createSign(String.valueOf(timestamp), nonceStr, userId, token));
    }

    /**
     * The URL the request goes to: the path itself when absolute, else baseUrl + "gmc-api/" + path.
     */
    protected String createRequestUrl() {
        String requestUrl;
        if (getUrl().startsWith("http://") || getUrl().startsWith("https://")) {
            requestUrl = getUrl();
        } else {
            // A separator is added only when baseUrl lacks a trailing slash: base "x" and path "p"
            // give "x/gmc-api/p", and base "x/" gives the same.
            requestUrl = getBaseUrl() + (getBaseUrl().endsWith("/") ? "" : "/") + "gmc-api/" + getUrl();
        }
        L.i(requestUrl);
        return requestUrl;
    }

    /**
     * Upper-case MD5 hex of timeStamp + nonceStr + uid + token (nulls as "").
     */
    protected String createSign(String timeStamp, String nonceStr, String uid, String token) {
        // The parts are joined with no separator: timestamp 123, nonce 45678901, uid 7 and token
        // ab hash the text 123456789017ab.
        return MD5.getMD5(toText(timeStamp) + toText(nonceStr) + toText(uid) + toText(token)).toUpperCase();
    }

    /**
     * A random 8-digit number.
     */
    protected String createNonce() {
        synchronized (RANDOM) {
            // nextInt(90000000) gives 0 to 89999999, so the result runs from 10000000 to 99999999
            // and always has eight digits.
            return String.valueOf(10000000 + RANDOM.nextInt(90000000));
        }
    }

    /**
     * The path as passed to the constructor.
     */
    protected String getUrl() {
        return url;
    }

    public static void setBaseUrl(String url) {
        HttpRequest.baseUrl = url == null ? "" : url;
    }

    public static String getBaseUrl() {
        return HttpRequest.baseUrl;
    }

    public static void setToken(String token) {
        HttpRequest.token = token == null ? "" : token;
    }

    public static String getToken() {
        return HttpRequest.token;
    }

    public static void setUserId(String userId) {
        HttpRequest.userId = userId == null ? "" : userId;
    }

    public static void setAppVersion(String appVersion) {
        HttpRequest.appVersion = appVersion == null ? "" : appVersion;
    }

    public static void setAppVersionCode(int appVersionCode) {
        HttpRequest.appVersionCode = appVersionCode;
    }

    public static void setOsVersion(String osVersion) {
        HttpRequest.osVersion = osVersion == null ? "" : osVersion;
    }

    /**
     * Drops all cookies (on logout).
     */
    public static void clearCookieStore() {
        synchronized (cookieStore) {
            cookieStore.clear();
        }
    }

    /**
     * Builds a new client whose TLS trusts the platform's default CA certificates. Called after the
     * base URL changes, so pooled connections to the old host are not reused.
     */
    public static synchronized void initSSL() {
        OkHttpClient.Builder builder = newClientBuilder();
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            TrustManager[] trustManagers = factory.getTrustManagers();
            // OkHttp's sslSocketFactory overload needs the X509TrustManager that matches the
            // factory, so the custom context is built only when the platform returns exactly one.
            if (trustManagers.length == 1 && trustManagers[0] instanceof X509TrustManager) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, new SecureRandom());
                builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);
            } else {
                L.e("unexpected trust managers: " + Arrays.toString(trustManagers));
            }
        } catch (Exception e) {
            // OkHttp's own default TLS setup stays in place
            L.e("initSSL failed", e);
        }
        // The client is replaced even when the TLS setup failed, so a rebuild always happens;
        // calls already created keep the old client.
        client = builder.build();
    }

    private static synchronized OkHttpClient getClient() {
        // A request made before initSSL gets a client with OkHttp's default TLS.
        if (client == null) {
            client = newClientBuilder().build();
        }
        return client;
    }

    private static OkHttpClient.Builder newClientBuilder() {
        // Every client shares the one static cookieJar, so cookies survive the rebuild in initSSL.
        return new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
    }

    /**
     * Wraps a request body and reports (total, written) bytes while it is written.
     */
    private class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final IHttpProgressCallback progress;

        ProgressRequestBody(RequestBody delegate, IHttpProgressCallback progress) {
            this.delegate = delegate;
            this.progress = progress;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // OkHttp may write a body more than once on retry; each call makes a new counting
            // sink, so written starts again at 0.
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // postProgress is the outer request's method, so the finished check and
                    // main-thread posting apply to uploads too.
                    postProgress(progress, total, written);
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            // Okio.buffer holds bytes until flushed; without this flush the tail held in the
            // buffer would never reach sink or the count.
            buffered.flush();
        }
    }
}
