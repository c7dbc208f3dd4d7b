/*
 * Changes a password through the settings screen, then sets a first password for an account
 * registered by phone. openFromSettings builds UserMessageActivity, waits until the password row
 * shows the expected label and follows the row's tap to UserPasswordAlterActivity. The wait on the
 * label also tells the two modes apart. save submits the form, confirms the dialog and waits for
 * the screen to close. Each change is proved by a fresh password login that returns 1.
 */
package com.lorvetro.evop.ui.my;

import static com.lorvetro.evop.ui.login.AccountSteps.tap;
import static com.lorvetro.evop.ui.login.AccountSteps.toast;
import static com.lorvetro.evop.ui.login.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.ui.login.AccountSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** Change the password (the current one is checked), or set a first one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * Started in setUp; both accounts in the test log in against it, so the password changes are
     * stored where passwordLogin checks them.
     */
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
    public void changeThePasswordThenSetAFirstOne() throws Exception {
        TestSupport.login("zhangsan");
        UserPasswordAlterActivity alter = openFromSettings("修改密码");
        type(alter, R.id.editText_NowPassword, "654321");
        type(alter, R.id.editText_NewPassword, "abc123");
        type(alter, R.id.editText_To_NewPassword, "abc123");
        // The wrong current password is rejected with a toast, and the screen stays open for the
        // retry.
        tap(alter, R.id.button_Password_Save);
        assertEquals("当前密码不正确", toast());
        // Only the current password is typed again; the new passwords entered above are still in
        // their fields.
        type(alter, R.id.editText_NowPassword, "123456");
        save(alter);
        assertEquals("密码修改成功", toast());
        assertEquals(1, AccountSteps.passwordLogin("zhangsan", "abc123"));

        // a user who registered by phone without a password sets a first one
        AccountSteps.smsLogin("13800000006");
        // An account without a password gets a different row label, so waiting for that label also
        // waits for the new user's data to load.
        alter = openFromSettings("设置密码");
        // In set mode the current-password field is hidden, so only the two new-password fields
        // are filled.
        assertEquals(View.GONE, alter.findViewById(R.id.oldPwdLayout).getVisibility());
        type(alter, R.id.editText_NewPassword, "first1");
        type(alter, R.id.editText_To_NewPassword, "first1");
        save(alter);
        assertEquals("密码设置成功", toast());
        assertEquals(1, AccountSteps.passwordLogin("13800000006", "first1"));
    }

    /** My → 设置 → the password row, which reads rowText. */
    private static UserPasswordAlterActivity openFromSettings(String rowText) throws Exception {
        UserMessageActivity settings = Robolectric.buildActivity(UserMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserMessageActivity.class)).setup().get();
        // The label depends on the user's data, which arrives after setup, so it is polled rather
        // than read once.
        TestSupport.waitFor("the user", () -> rowText.equals(((TextView) settings.findViewById(R.id.changePwdTv)).getText().toString()));
        tap(settings, R.id.tableRow_user_changPassword);
        // The password screen is built from the recorded intent, so it receives whatever extras
        // the settings screen put there.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(UserPasswordAlterActivity.class, intent).setup().get();
    }

    /** Saves and confirms; waits until the screen closes. */
    private static void save(UserPasswordAlterActivity alter) throws Exception {
        tap(alter, R.id.button_Password_Save);
        // The confirm button belongs to the dialog that the save tap opens, so the tap has to come
        // first.
        AccountSteps.dialogView().findViewById(R.id.confirmBtn).performClick();
        TestSupport.waitFor("the save", alter::isFinishing);
    }
}
