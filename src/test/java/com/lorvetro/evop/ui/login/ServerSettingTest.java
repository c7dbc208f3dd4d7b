/*
 * Drives the login screen against a local BackendServer. setUp starts the backend, logs out and
 * points both HTTP base URLs at an address where nothing answers, so the login can only succeed
 * through addresses entered in the settings dialog. The test saves the backend's URL for both
 * hosts through the logo dialog and logs in. It then clears both URLs and reruns EvopApp.onCreate,
 * showing that the saved values are restored and prefilled in a new SeviceSettingDialog. tearDown
 * stops the backend after every test.
 */
package com.lorvetro.evop.ui.login;

import static com.lorvetro.evop.ui.login.AccountSteps.dialogView;
import static com.lorvetro.evop.ui.login.AccountSteps.tap;
import static com.lorvetro.evop.ui.login.AccountSteps.tapInDialog;
import static com.lorvetro.evop.ui.login.AccountSteps.toast;
import static com.lorvetro.evop.ui.login.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lorvetro.evop.EvopApp;
import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.bis.http.HttpRequest;
import com.lorvetro.evop.bis.http.WLHttpRequest;
import com.lorvetro.evop.framework.BisManagerHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** Set the server addresses through the login screen's logo; the next start uses them. */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingTest {

    /**
     * Started fresh in every setUp and stopped in tearDown; its baseUrl is the value typed into
     * both host fields and expected back after the restart.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        AccountSteps.loggedOut();
        // the app starts pointed at an address where no server answers
        HttpRequest.setBaseUrl("http://127.0.0.1:1/");
        // HttpRequest and WLHttpRequest each keep their own base URL, so both are set; leaving
        // either one alone could let a request reach a working address.
        WLHttpRequest.setWlBaseUrl("http://127.0.0.1:1/");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    @Test
    public void logoOpensTheSettingAndTheAddressesAreKept() throws Exception {
        LoginAppAcitvity login = Robolectric.buildActivity(LoginAppAcitvity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginAppAcitvity.class)).setup().get();
        tap(login, R.id.logoIv);
        // Both fields come from the dialog that the logo tap just opened, so the tap has to come
        // before these lookups.
        EditText host = (EditText) dialogView().findViewById(R.id.hostEt);
        EditText wlHost = (EditText) dialogView().findViewById(R.id.wlHostEt);
        host.setText(server.baseUrl());
        wlHost.setText(server.baseUrl());
        // Saving has two visible effects, a confirmation toast and a dismissed dialog, and the
        // next two assertions check both.
        tapInDialog("保存");
        assertEquals("已保存", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the login now reaches the stand-in
        tap(login, R.id.loginTypeTv);
        type(login, R.id.loginAccountEt, "zhangsan");
        type(login, R.id.loginPwdEt, "123456");
        tap(login, R.id.loginBtn);
        // The login is asynchronous, so waitFor polls until the login screen finishes; isLogin
        // then confirms that the finish came from a successful login.
        TestSupport.waitFor("the login", login::isFinishing);
        assertTrue(BisManagerHandle.getInstance().getLoginManager().isLogin());

        // the next start reads the saved addresses back, and the dialog shows them
        HttpRequest.setBaseUrl("");
        WLHttpRequest.setWlBaseUrl("");
        ((EvopApp) RuntimeEnvironment.getApplication()).onCreate();
        // Both URLs were cleared just before, so these equalities can only hold if onCreate read
        // the saved addresses back from storage.
        assertEquals(server.baseUrl(), HttpRequest.getBaseUrl());
        assertEquals(server.baseUrl(), WLHttpRequest.getWlBaseUrl());
        // A dialog built from scratch fills its host field from the stored value, not from the
        // dialog used to save it.
        assertEquals(server.baseUrl(), ((EditText) new SeviceSettingDialog(login).findViewById(R.id.hostEt)).getText().toString());
    }
}
