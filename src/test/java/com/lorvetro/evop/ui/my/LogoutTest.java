/*
 * Covers the two ways a session ends: confirming the logout row in UserMessageActivity, and a
 * forced logout when the backend rejects the request signature. Each test builds MainActivity and
 * then the settings screen on top of it. That way the test can check that both screens are
 * finishing and can inspect the restart to WelcomeActivity. setUp logs in against a fresh backend.
 * The second test replaces that backend with a new one that never saw the login.
 */
package com.lorvetro.evop.ui.my;

import static com.lorvetro.evop.ui.login.AccountSteps.tap;
import static com.lorvetro.evop.ui.login.AccountSteps.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.bis.http.HttpRequest;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.ui.MainActivity;
import com.lorvetro.evop.ui.WelcomeActivity;
import com.lorvetro.evop.ui.login.AccountSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Log out from the user settings, and the forced logout when the server refuses the sign. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    /**
     * Reassigned inside signErrorLogsOutAndRestarts, so tearDown stops whichever backend is
     * current at the end of the test.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        AccountSteps.loggedOut();
        TestSupport.login("zhangsan");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    @Test
    public void logoutConfirmedRestartsLoggedOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserMessageActivity settings = Robolectric.buildActivity(UserMessageActivity.class,
                new Intent(main, UserMessageActivity.class)).setup().get();
        tap(settings, R.id.tableRow_user_out);
        // Tapping the row only shows the confirmation dialog; the logout itself waits for its
        // confirm button.
        assertTrue(TestSupport.viewWithText(AccountSteps.dialogView(), "确认要退出吗？") != null);
        AccountSteps.dialogView().findViewById(R.id.confirmBtn).performClick();
        // The logout completes within the click, so the login flag and the finishing screens are
        // checked at once, without waitFor.
        assertFalse(BisManagerHandle.getInstance().getLoginManager().isLogin());
        assertTrue(settings.isFinishing() && main.isFinishing());
        // The confirmed logout starts WelcomeActivity from the settings screen, so the intent is
        // read from that screen's shadow.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signErrorLogsOutAndRestarts() throws Exception {
        // the server restarts and no longer knows the session the app signs with
        TestSupport.stop(server);
        // start(0) leaves the choice of port to the system, so the base URL has to be read from
        // the new backend and set again.
        server = new BackendServer().start(0);
        HttpRequest.setBaseUrl(server.baseUrl());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserMessageActivity settings = Robolectric.buildActivity(UserMessageActivity.class,
                new Intent(main, UserMessageActivity.class)).setup().get();
        // The rename sends a signed request, which the new backend rejects because it holds no
        // session for this user.
        tap(settings, R.id.textView_user_changName);
        ((EditText) AccountSteps.dialogView().findViewById(R.id.editText)).setText("张三丰");
        tapInDialog("确定");
        TestSupport.waitFor("the forced logout", () -> !BisManagerHandle.getInstance().getLoginManager().isLogin());
        // showedToast looks through every toast shown, not just the latest one.
        assertTrue(ShadowToast.showedToast("修改失败\n签名错误，请重新登录"));
        assertTrue(settings.isFinishing() && main.isFinishing());
        // In this path the restart is recorded on main, unlike the confirmed logout, where the
        // intent came from the settings screen.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
