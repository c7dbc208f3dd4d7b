package com.lorvetro.evop.ui.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.common.IGetVerifyCodeResponse;
import com.lorvetro.evop.framework.data.IDataManager;
import com.lorvetro.evop.framework.login.ILoginResponse;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Account;

/** Small steps the account tests share: typing, tapping, the latest toast and dialog. */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** Starts logged out, with no remembered account, phone or server address. */
    public static void loggedOut() {
        BisManagerHandle.getInstance().getLoginManager().logout();
        IDataManager data = BisManagerHandle.getInstance().getDataManager();
        for (String key : new String[]{"account", "phone", "host", "wlHost"}) {
            data.save(key, "");
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the latest toast reads text. */
    public static void waitForToast(String text) throws Exception {
        TestSupport.waitFor("toast " + text, () -> text.equals(toast()));
    }

    /** The content of the dialog shown last. */
    public static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** Taps the view showing text in the dialog shown last. */
    public static void tapInDialog(String text) {
        TestSupport.viewWithText(dialogView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the user with this phone in by SMS code through the app's managers, as the login screen does. */
    public static void smsLogin(final String phone) throws Exception {
        final String[] code = new String[1];
        BisManagerHandle.getInstance().getCommonManager().getVerifyCode(phone, new Answer<IGetVerifyCodeResponse>() {
            @Override
            public void onSuccess(IGetVerifyCodeResponse response) {
                code[0] = Account.smsTo(phone);
            }
        });
        TestSupport.waitFor("the SMS code", () -> code[0] != null);
        final ILoginResponse[] login = new ILoginResponse[1];
        BisManagerHandle.getInstance().getLoginManager().login(phone, code[0], 2, new Answer<ILoginResponse>() {
            @Override
            public void onSuccess(ILoginResponse response) {
                login[0] = response;
            }
        });
        TestSupport.waitFor("the login", () -> login[0] != null);
        assertTrue(login[0].getMsg(), login[0].getState() == 1);
        BisManagerHandle.getInstance().getUserManager().setLocalUserInfo(login[0].getUserInfo());
    }

    /** Logs account in with password through the app's LoginManager; returns the state. */
    public static int passwordLogin(String account, String password) throws Exception {
        final ILoginResponse[] login = new ILoginResponse[1];
        BisManagerHandle.getInstance().getLoginManager().login(account, password, 1, new Answer<ILoginResponse>() {
            @Override
            public void onSuccess(ILoginResponse response) {
                login[0] = response;
            }
        });
        TestSupport.waitFor("the login", () -> login[0] != null);
        return login[0].getState();
    }

    private abstract static class Answer<T> extends ICallback<T> {
        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(Exception e) {
            throw new AssertionError(e);
        }
    }
}
