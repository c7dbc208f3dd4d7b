/*
 * Specialises HttpRequest for a second backend whose relative paths are resolved against one
 * static base URL shared by every instance. Before sending, addPublicParams stamps each request
 * with the local user's phone, a login flag, a millisecond timestamp, a nonce and a signature
 * built from that same timestamp and nonce. setWlBaseUrl must run before any relative request is
 * built, because createRequestUrl reads the static field at that moment.
 */
package com.lorvetro.evop.bis.http;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.utils.L;

public class WLHttpRequest<T> extends HttpRequest {
    private static String wlBaseUrl = "";
    /**
     * Resolved once per instance at construction time, so the user read in addPublicParams comes
     * from the user manager current when the request was created.
     */
    private IUserManager userManager = BisManagerHandle.getInstance().getUserManager();
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

    public WLHttpRequest(String url, IHttpResponse myResponse, IHttpCallback httpCallback) {
        super(url, myResponse, httpCallback);
    }

    @Override
    protected void addPublicParams() {
        long timestamp = System.currentTimeMillis();
        String nonceStr = createNonce();

        // With no local user the mobile parameter is sent as an empty string rather than being
        // omitted.
        UserInfo userInfo = userManager.getLocalUserInfo();
        addParams("mobile", userInfo == null ? "" : userInfo.getPhone());
        addParams("isLogin", "1");
        addParams("timestamp", timestamp);
        addParams("randomNum", nonceStr);

        // The timestamp and nonce are passed as the same strings just added as parameters, so the
        // signature always matches the values that are sent.
        addParams("sig", createSign(String.valueOf(timestamp), nonceStr, "", ""));
    }

    @Override
    protected String createRequestUrl() {
        String url;
        // Absolute URLs are used unchanged and bypass the base URL and the wl-api prefix.
        if (getUrl().startsWith("http://") || getUrl().startsWith("https://")) {
            url = getUrl();
        } else {
            // A base of "a/" and path "b" give "a/wl-api/b"; a slash is inserted only when the
            // base lacks one.
            url = getWlBaseUrl() + (getWlBaseUrl().endsWith("/") ? "" : "/") +
                    "wl-api/" + getUrl();
        }
        L.i(url);
        return url;
    }

    public static void setWlBaseUrl(String url) {
        // Normalises the stored base to end with a slash, so "a" and "a/" are stored the same; a
        // null argument throws NullPointerException.
        WLHttpRequest.wlBaseUrl = url.endsWith("/") ? url : url + "/";
    }

    public static String getWlBaseUrl() {
        return WLHttpRequest.wlBaseUrl;
    }
}
