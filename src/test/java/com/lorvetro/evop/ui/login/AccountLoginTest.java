/*
 * Tests password login on the login screen against the stub backend, starting logged out. The
 * steps run in order on one screen: switching the mode, an empty account, an account the server
 * keeps for phone login, a wrong password, and then the right one. The mode label names the other
 * mode. After switching to account login it reads 手机号登录 and the code button is hidden.
 */
package com.lorvetro.evop.ui.login;

import static com.lorvetro.evop.ui.login.AccountSteps.tap;
import static com.lorvetro.evop.ui.login.AccountSteps.toast;
import static com.lorvetro.evop.ui.login.AccountSteps.type;
import static com.lorvetro.evop.ui.login.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.framework.BisManagerHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** Log in with account and password; an account that must use its phone is switched to SMS login. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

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
    public void accountAndPasswordIncludingThePhoneOnlyAnswer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginAppAcitvity.class);
        LoginAppAcitvity login = Robolectric.buildActivity(LoginAppAcitvity.class, intent).setup().get();
        // The screen opens in phone login, and this tap switches it to account login.
        tap(login, R.id.loginTypeTv);
        TextView loginType = (TextView) login.findViewById(R.id.loginTypeTv);
        assertEquals("手机号登录", loginType.getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.phoneLoginCodeTv).getVisibility());

        tap(login, R.id.loginBtn);
        // The empty account is refused without a server answer to wait for, so the toast can be
        // read right after the tap.
        assertEquals("账户不能为空", toast());

        // an account that may only log in by phone: the screen switches to SMS login
        type(login, R.id.loginAccountEt, "sunqi");
        type(login, R.id.loginPwdEt, "123456");
        tap(login, R.id.loginBtn);
        // This answer comes from the server, so the test waits for the toast instead of reading it
        // at once.
        waitForToast("该账号请使用手机号登录");
        assertEquals("账号登录", loginType.getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.phoneLoginCodeTv).getVisibility());
        // The screen clears the account field so that a phone number can be typed in its place.
        assertEquals("", ((EditText) login.findViewById(R.id.loginAccountEt)).getText().toString());

        // Switches back to account login before the next attempt; the switch leaves the password
        // field as the next line types it.
        tap(login, R.id.loginTypeTv);
        type(login, R.id.loginAccountEt, "zhangsan");
        type(login, R.id.loginPwdEt, "654321");
        tap(login, R.id.loginBtn);
        waitForToast("账号或密码错误");
        // A wrong password leaves the app logged out.
        assertFalse(BisManagerHandle.getInstance().getLoginManager().isLogin());

        type(login, R.id.loginPwdEt, "123456");
        tap(login, R.id.loginBtn);
        // Success is seen by the screen finishing. The toast is read only after that.
        TestSupport.waitFor("the login", login::isFinishing);
        assertEquals("登录成功", toast());
        assertTrue(BisManagerHandle.getInstance().getLoginManager().isLogin());
        // The account that was typed is remembered under the key "account", which loggedOut blanks
        // before each test.
        assertEquals("zhangsan", BisManagerHandle.getInstance().getDataManager().getString("account"));
    }
}
