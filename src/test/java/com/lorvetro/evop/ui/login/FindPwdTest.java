/*
 * Drives a forgotten-password reset against the stub backend: from the login screen's link to
 * FindPwdActivity, an SMS code requested and read from the stub's inbox, the new password typed
 * twice, then password logins that prove the stored password changed. Each test gets a fresh
 * backend and a logged-out app with no remembered account, phone or server address.
 */
package com.lorvetro.evop.ui.login;

import static com.lorvetro.evop.ui.login.AccountSteps.tap;
import static com.lorvetro.evop.ui.login.AccountSteps.toast;
import static com.lorvetro.evop.ui.login.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Account;
import stubserver.BackendServer;

/** Reset a forgotten password by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class FindPwdTest {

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
    public void smsCodeSetsANewPassword() throws Exception {
        LoginAppAcitvity login = Robolectric.buildActivity(LoginAppAcitvity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginAppAcitvity.class)).setup().get();
        tap(login, R.id.forgetPwdTv);
        // Robolectric only records the started intent, so the test builds FindPwdActivity from it
        // by hand.
        Intent intent = shadowOf(login).getNextStartedActivity();
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class, intent).setup().get();

        type(find, R.id.phoneModiflypwd, "13800000002");
        tap(find, R.id.getCodeTv);
        AccountSteps.waitForToast("验证码已经发送到您手机上，请查收");
        // the code comes by SMS only, and the user types it
        assertEquals(0, ((EditText) find.findViewById(R.id.code)).length());
        // smsTo returns the code the stub stored for this phone; the reset deletes it, so it has
        // to be read before the submit tap.
        type(find, R.id.code, Account.smsTo("13800000002"));
        type(find, R.id.newpwd, "abc123");
        type(find, R.id.newpwdtwo, "abc123");
        tap(find, R.id.button);
        TestSupport.waitFor("the reset", find::isFinishing);
        assertEquals("密码修改成功", toast());

        // Phone 13800000002 is account lisi's: the new password gives state 1, the old 123456
        // gives 0, the stub's refusal state.
        assertEquals(1, AccountSteps.passwordLogin("lisi", "abc123"));
        assertEquals(0, AccountSteps.passwordLogin("lisi", "123456"));
    }
}
