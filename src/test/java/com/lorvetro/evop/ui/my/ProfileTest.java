/*
 * Checks the user settings screen against a stub backend. After any earlier session is cleared, a
 * user logs in, and the test waits for the user name and the one role group to load. It then
 * changes the nickname and the phone through the same edit dialog. A phone number held by another
 * user is refused with a toast and a free one is accepted. The result is verified on screen, in
 * the locally cached user info and in the server's stored user record.
 */
package com.lorvetro.evop.ui.my;

import static com.lorvetro.evop.ui.login.AccountSteps.tap;
import static com.lorvetro.evop.ui.login.AccountSteps.tapInDialog;
import static com.lorvetro.evop.ui.login.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.ui.login.AccountSteps;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** The user settings show the own roles; the nickname and the phone are changed there. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        AccountSteps.loggedOut();
        TestSupport.login("lisi");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    @Test
    public void rolesShownAndNicknameAndPhoneChanged() throws Exception {
        // Built directly from an explicit intent instead of through a tab, so no main activity is
        // involved.
        UserMessageActivity settings = Robolectric.buildActivity(UserMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserMessageActivity.class)).setup().get();
        TextView name = (TextView) settings.findViewById(R.id.textView_user_name);
        TestSupport.waitFor("the user", () -> "李四".equals(name.getText().toString()));
        RoleInfoListView roles = (RoleInfoListView) settings.findViewById(R.id.roleInfoLv);
        // RoleInfoListView is checked by its laid-out child count, so the wait lasts until one
        // role group row exists.
        TestSupport.waitFor("the roles", () -> roles.getChildCount() == 1);
        assertNotNull(TestSupport.viewWithText(roles, "专车"));
        RoleItemDetailsView details = (RoleItemDetailsView) roles.findViewById(R.id.roleItemDetailsView);
        // The nested details list holds two entries, and the first one is read through a freshly
        // inflated adapter view.
        assertEquals(2, details.getAdapter().getCount());
        assertEquals("管理员：1", ((TextView) details.getAdapter().getView(0, null, details).findViewById(R.id.tv)).getText().toString());

        tap(settings, R.id.textView_user_changName);
        ((EditText) AccountSteps.dialogView().findViewById(R.id.editText)).setText("李老四");
        tapInDialog("确定");
        waitForToast("修改成功");
        // The name label is updated by the time the success toast appears, so it is read without a
        // further wait.
        assertEquals("李老四", name.getText().toString());

        // a phone another user has is refused; a free one is taken
        tap(settings, R.id.phoneLayout);
        ((EditText) AccountSteps.dialogView().findViewById(R.id.editText)).setText("13800000001");
        tapInDialog("确定");
        // The refusal toast carries a line break between the failure and its reason, and the text
        // must match exactly.
        waitForToast("修改失败\n该手机号已被使用");
        tap(settings, R.id.phoneLayout);
        ((EditText) AccountSteps.dialogView().findViewById(R.id.editText)).setText("13800000012");
        tapInDialog("确定");
        waitForToast("修改成功");
        assertEquals("13800000012", ((TextView) settings.findViewById(R.id.textView_user_phone)).getText().toString());

        // The change must reach the locally cached user as well as the screen, so later screens
        // that read the cache see the new phone.
        assertEquals("13800000012", BisManagerHandle.getInstance().getUserManager().getLocalUserInfo().getPhone());
        // Looks up the user record with id "2" in the stub server's users array to confirm that
        // both fields were stored on the server.
        JSONObject kept = BackendServer.find(server.db.getJSONArray("users"), "id", "2");
        assertEquals("李老四", kept.getString("name"));
        assertEquals("13800000012", kept.getString("telephone"));
    }
}
