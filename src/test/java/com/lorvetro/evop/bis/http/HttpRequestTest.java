/*
 * Drives HttpRequest.formPost against the BackendServer through HttpCallback. The parsed response
 * or the exception is captured in a field, and the test waits on the main looper until one of them
 * arrives. The three cases are a valid session token, no token (state 0 with the server's message)
 * and an unknown path (an HTTP 404 reported as a failure).
 */
package com.lorvetro.evop.bis.http;

import static com.lorvetro.evop.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.bis.user.GetUserInfoResponse;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.user.IGetUserInfoResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

/** HttpRequest against the backend stand-in: URL, public params, the envelope and its states. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private BackendServer server;
    private IGetUserInfoResponse result;
    private Exception failure;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
        // The token is static on HttpRequest, so it is cleared here to keep it from reaching the
        // next test.
        HttpRequest.setToken("");
    }

    private void send(String path) throws Exception {
        // A fresh GetUserInfoResponse is the object the reply is parsed into; HttpCallback hands
        // it to the ICallback below.
        new HttpRequest<GetUserInfoResponse>(path, new GetUserInfoResponse(),
                new HttpCallback<>(new ICallback<IGetUserInfoResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(Exception e) {
                        failure = e;
                    }

                    @Override
                    public void onSuccess(IGetUserInfoResponse response) {
                        result = response;
                    }
                })).formPost();
        // A request that neither succeeds nor fails ends the test at waitFor's 20 s timeout.
        waitFor(path, () -> result != null || failure != null);
    }

    @Test
    public void tokenGoesWithTheRequestAndDataIsParsed() throws Exception {
        // openSession("1") gives a token the server accepts for user id 1; the assertions below
        // check that the server echoes the same token inside the user info.
        HttpRequest.setToken(server.openSession("1"));
        send("user/userInfo");
        assertEquals(1, result.getState());
        assertEquals("张三", result.getUserInfo().getName());
        assertEquals(HttpRequest.getToken(), result.getUserInfo().getToken());
        assertTrue(result.getSystemTime() > 0);
    }

    @Test
    public void refusedStateCarriesTheMessage() throws Exception {
        send("user/userInfo");
        assertEquals(0, result.getState());
        assertEquals("请先登录", result.getMsg());
        // A refused reply still yields a non-null user info, whose id is "".
        assertEquals("", result.getUserInfo().getId());
    }

    @Test
    public void httpErrorIsAFailure() throws Exception {
        send("no/such/endpoint");
        assertNull(result);
        // A 404 goes to onFailure, not to onSuccess with a state; the status code appears only in
        // the exception message.
        assertTrue(failure.getMessage().contains("404"));
    }
}
