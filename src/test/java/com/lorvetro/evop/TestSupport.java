package com.lorvetro.evop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvetro.evop.bis.http.HttpRequest;
import com.lorvetro.evop.bis.http.WLHttpRequest;

import java.util.concurrent.Callable;

import stubserver.BackendServer;

/** Starts the backend stand-in and waits on the main looper for the app's asynchronous work. */
public final class TestSupport {

    private TestSupport() {
    }

    /** A fresh backend stand-in on a free port, with the app's server addresses pointed at it. */
    public static BackendServer backend() throws Exception {
        BackendServer server = new BackendServer().start(0);
        HttpRequest.setBaseUrl(server.baseUrl());
        WLHttpRequest.setWlBaseUrl(server.baseUrl());
        return server;
    }

    /** Runs the main looper until condition holds, for at most 10 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
