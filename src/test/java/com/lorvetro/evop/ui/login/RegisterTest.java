/*
 * Registers a new phone number through the three-step screen started from login, then checks the
 * result handed back to login and that the account works. Registration is started for result, so
 * the test captures the intent and request code, builds the register screen from it, and later
 * delivers its result to login by hand. Each step has its own container and its own nextBtn, so
 * tapNext climbs from a field to find the right button.
 */
package com.lorvetro.evop.ui.login;

import static com.lorvetro.evop.ui.login.AccountSteps.tap;
import static com.lorvetro.evop.ui.login.AccountSteps.toast;
import static com.lorvetro.evop.ui.login.AccountSteps.type;
import static com.lorvetro.evop.ui.login.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.ui.view.TitleBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Account;
import stubserver.BackendServer;

/** Register in three steps (phone and SMS code, password, invitation code), logged in after. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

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
    public void threeStepsRegisterAndLogIn() throws Exception {
        LoginAppAcitvity login = Robolectric.buildActivity(LoginAppAcitvity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginAppAcitvity.class)).setup().get();
        tap(login, R.id.registerTv);
        // Takes the recorded start-for-result; its request code and intent are used again when the
        // result is delivered.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, started.intent).setup().get();

        // step 1: the phone and the code sent to it by SMS
        type(regist, R.id.apply_improt_phone, "13900000009");
        tap(regist, R.id.getCodeTv);
        waitForToast("验证码已发送到您手机上，请查收");
        // The test types the code the stub server recorded for this phone, read through
        // Account.smsTo.
        type(regist, R.id.apply_improt_code, Account.smsTo("13900000009"));
        tapNext(regist, R.id.apply_improt_phone);

        // step 2: the password twice
        type(regist, R.id.editText_apply_improt_pwd, "abc123");
        type(regist, R.id.confirmPwdEt, "abc123");
        tapNext(regist, R.id.editText_apply_improt_pwd);

        // step 3: the inviter's code, then register
        TitleBarView title = (TitleBarView) regist.findViewById(R.id.titBar);
        // Step 3 is recognised by the title bar text, which also confirms the first two steps
        // passed.
        assertEquals("邀请码", title.getTitleTv().getText().toString());
        type(regist, R.id.invitationCodeEt, "1");
        tapNext(regist, R.id.invitationCodeEt);
        // Finishing the register screen marks success. The toast and result are checked after it.
        TestSupport.waitFor("the registration", regist::isFinishing);
        assertEquals("注册成功，欢迎使用小猪出行", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
        Intent result = shadowOf(regist).getResultIntent();
        // The result carries the new user as a serializable extra, whose phone is the number typed
        // in step 1.
        assertEquals("13900000009", ((UserInfo) result.getSerializableExtra("userInfo")).getPhone());
        assertTrue(BisManagerHandle.getInstance().getLoginManager().isLogin());

        // Delivers the register result to login by hand, because the two screens were built
        // separately. Login finishes on RESULT_OK.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertTrue(login.isFinishing());

        // the new account logs in with its password and keeps its inviter
        assertEquals(1, AccountSteps.passwordLogin("13900000009", "abc123"));
        // The server's users must include one whose inviterId is "1", the code typed in step 3.
        assertNotNull(BackendServer.find(server.db.getJSONArray("users"), "inviterId", "1"));
    }

    /** Taps the button of the step that holds the field (each step has its own nextBtn). */
    private static void tapNext(Activity regist, int fieldId) {
        View step = (View) regist.findViewById(fieldId).getParent();
        // findViewById searches a view and its descendants, so the loop stops at the nearest
        // ancestor holding a nextBtn, which is that step's own container.
        while (step.findViewById(R.id.nextBtn) == null) {
            step = (View) step.getParent();
        }
        // Fails if the step isn't currently shown, which catches a step reached out of order.
        assertTrue(step.isShown());
        step.findViewById(R.id.nextBtn).performClick();
        // Runs posted work so the next step is shown before its fields are typed.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
