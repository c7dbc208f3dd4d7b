/*
 * Shared helpers for the Robolectric tests. backend() starts a BackendServer on a free port and
 * points both HTTP base URLs at it, and login() drives the app's login manager against that
 * server. waitFor() pumps the main looper until a condition holds, and stop() waits for in-flight
 * OkHttp calls to end before shutting the server down. Because the login and HTTP state are
 * process-wide, a test calls backend() before login() and pairs every backend() with stop() in its
 * teardown. viewWithText() and all() walk a view tree depth-first for assertions.
 */
package com.lorvetro.evop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvetro.evop.bis.http.HttpRequest;
import com.lorvetro.evop.bis.http.WLHttpRequest;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.login.ILoginResponse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import stubserver.BackendServer;

/** Starts the backend stand-in and waits on the main looper for the app's asynchronous work. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * A fresh backend stand-in on a free port, with the app's server addresses pointed at it. The
     * app's managers are process-wide singletons that outlive a test's application, so the user is
     * logged out first.
     */
    public static BackendServer backend() throws Exception {
        BisManagerHandle.getInstance().getLoginManager().logout();
        // Port 0 lets the system choose a free port, and baseUrl() then reports it; setting it on
        // both HttpRequest and WLHttpRequest sends both request families to this one server.
        BackendServer server = new BackendServer().start(0);
        HttpRequest.setBaseUrl(server.baseUrl());
        WLHttpRequest.setWlBaseUrl(server.baseUrl());
        return server;
    }

    /**
     * Stops the backend once the app's requests in flight have ended and their callbacks have run
     * in this test, so that none lands in the next test's main looper.
     */
    public static void stop(BackendServer server) throws Exception {
        // Reads HttpRequest's private static "client" by reflection, so renaming that field makes
        // this throw NoSuchFieldException; the field is null when no request has been made yet,
        // and then there is nothing to wait for.
        Field field = HttpRequest.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        if (client != null) {
            waitFor("requests in flight", () -> client.dispatcher().runningCallsCount() == 0);
        }
        server.stop();
        // Once the running-call count reaches zero, the callbacks of those calls may still be
        // queued on the main looper; idling here delivers them inside this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the seed user with this account in (password 123456), as the login screen does. */
    public static void login(String account) throws Exception {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals; onSuccess fills it, and waitFor polls it.
        final ILoginResponse[] answer = new ILoginResponse[1];
        BisManagerHandle.getInstance().getLoginManager().login(account, "123456", 1, new ICallback<ILoginResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }

            @Override
            public void onSuccess(ILoginResponse response) {
                answer[0] = response;
            }
        });
        waitFor("login", () -> answer[0] != null);
        // Any state other than 1 fails the calling test, with the server's message as the
        // assertion text.
        assertTrue(answer[0].getMsg(), answer[0].getState() == 1);
        BisManagerHandle.getInstance().getUserManager().setLocalUserInfo(answer[0].getUserInfo());
    }

    /** Runs the main looper until condition holds, for at most 20 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 20000 ms from now. The condition is checked after each idle, so a
        // condition that is already true returns after one idle with no sleep. Running past the
        // deadline fails with "timed out waiting for <what>". The 10 ms sleep gives background
        // threads, such as OkHttp's, time to finish and post their results.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** The first view under root that shows text, or null. */
    public static View viewWithText(View root, String text) {
        // The match is exact on getText().toString(), and the search is pre-order with the root
        // first. A null text argument throws NullPointerException on the first TextView reached.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every view of type under root, in layout order. */
    public static <V extends View> List<V> all(View root, Class<V> type) {
        // Each call builds its own list and appends the children's lists in child order, so the
        // result is the depth-first pre-order of the tree.
        List<V> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
