/*
 * Checks that a logged-out user who taps the message tab gets a toast and the login screen, then
 * logs in there with phone 13800000001 and an SMS code read from the stub server's inbox. Success
 * is judged by the login screen finishing, the toast, LoginManager's state, the stored user's name
 * and the phone saved in the DataManager, while the main window stays open.
 */
package com.lorvetro.evop.ui.login;

import static com.lorvetro.evop.ui.login.AccountSteps.tap;
import static com.lorvetro.evop.ui.login.AccountSteps.toast;
import static com.lorvetro.evop.ui.login.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Account;
import stubserver.BackendServer;

/** Log in with phone and SMS code, from a tab that needs a login. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        AccountSteps.loggedOut();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    @Test
    public void messageTabAsksForLoginThenSmsCodeLogsIn() throws Exception {
        // setUp has already logged out, so MainActivity opens with no user and the message tab
        // must refuse.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.msgBtn);
        assertEquals("请先登录", toast());
        // The started intent is only recorded; the login screen is built from it below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginAppAcitvity.class.getName(), intent.getComponent().getClassName());

        LoginAppAcitvity login = Robolectric.buildActivity(LoginAppAcitvity.class, intent).setup().get();
        assertEquals("请输入手机号", ((EditText) login.findViewById(R.id.loginAccountEt)).getHint().toString());
        type(login, R.id.loginAccountEt, "13800000001");
        tap(login, R.id.phoneLoginCodeTv);
        // waitForToast compares the whole text, so this must be the login screen's own wording.
        AccountSteps.waitForToast("验证码已发送到您手机上，请查收");
        // the code comes by SMS only, and the user types it
        assertEquals(0, ((EditText) login.findViewById(R.id.loginPwdEt)).length());
        // The stub accepts the code only if it equals the last one sent to this phone, then
        // deletes it, so each code logs in once.
        type(login, R.id.loginPwdEt, Account.smsTo("13800000001"));

        tap(login, R.id.loginBtn);
        TestSupport.waitFor("the login", login::isFinishing);
        assertEquals("登录成功", toast());
        assertTrue(BisManagerHandle.getInstance().getLoginManager().isLogin());
        assertEquals("张三", BisManagerHandle.getInstance().getUserManager().getLocalUserInfo().getName());
        // The phone is saved under the same key that AccountSteps.loggedOut clears before each
        // test.
        assertEquals("13800000001", BisManagerHandle.getInstance().getDataManager().getString("phone"));
        assertFalse(main.isFinishing());
    }
}
