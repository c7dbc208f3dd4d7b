/*
 * Tests the My tab of MainActivity: the daily sign-in for points, the channels of the share
 * dialog, and the two help pages. openMyTab builds a new MainActivity, switches to the My tab and
 * waits until its layout is present; text reads the string of a TextView. Both helpers are
 * package-level. The sign-in and share tests log in first, while the help test runs without
 * logging in. Each test gets its own backend, so the points and the sign-in state start from the
 * seed data every time.
 */
package com.lorvetro.evop.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.bis.ui.common.WebViewActivity;
import com.lorvetro.evop.ui.MainActivity;
import com.lorvetro.evop.ui.view.TitleBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** On the My tab, sign in for points, share the app, read the help pages. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * A fresh backend for each test; signInAddsPointsOnceADay depends on that, because its sign-in
     * changes the stored points.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    /** The main window with the My tab opened, for the user logged in before. */
    static MainActivity openMyTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.myBtn).performClick();
        // The tab's content appears after the click, so waitFor treats the presence of the sign-in
        // button as proof that the layout is ready.
        TestSupport.waitFor("the My tab", () -> main.findViewById(R.id.signInBtn) != null);
        return main;
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void signInAddsPointsOnceADay() throws Exception {
        TestSupport.login("zhangsan");
        MainActivity main = openMyTab();
        // The points load asynchronously; 120 is the seeded total before the sign-in.
        TestSupport.waitFor("the points", () -> text(main, R.id.pointsTv).equals("积分：120分"));
        TextView signInBtn = (TextView) main.findViewById(R.id.signInBtn);
        assertEquals("签到", signInBtn.getText().toString());

        signInBtn.performClick();
        // After a successful sign-in the button changes its label and is disabled, so the UI
        // offers no second sign-in that day.
        TestSupport.waitFor("the sign-in", () -> signInBtn.getText().toString().equals("已签到"));
        assertFalse(signInBtn.isEnabled());
        // 130 is the seeded 120 plus the 10 points that the success dialog reports.
        assertEquals("积分：130分", text(main, R.id.pointsTv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SignSuccessDialog && dialog.isShowing());
        assertEquals("10", ((TextView) dialog.findViewById(R.id.msgTv)).getText().toString());

        // the same day the My tab shows the sign-in done
        MainActivity again = openMyTab();
        TestSupport.waitFor("the sign state", () -> text(again, R.id.signInBtn).equals("已签到"));
        assertEquals("积分：130分", text(again, R.id.pointsTv));
    }

    @Test
    public void shareShowsTheResult() throws Exception {
        TestSupport.login("zhangsan");
        MainActivity main = openMyTab();
        main.findViewById(R.id.shareLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        GridView channels = (GridView) dialog.findViewById(R.id.gv);
        // The grid has four channels; the clicks below use position 0 for WeChat, 2 for QQ and 3
        // for QZone.
        assertEquals(4, channels.getAdapter().getCount());

        // WeChat (the real SDK) without the WeChat app sends nothing; the dialog closes
        channels.performItemClick(null, 0, 0);
        // The dialog closes after a channel is chosen, which is why every later share opens it
        // again.
        assertFalse(dialog.isShowing());

        // QQ without a QQ app reports the error
        main.findViewById(R.id.shareLayout).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv)).performItemClick(null, 2, 2);
        // The QQ outcome arrives later as a toast, so waitFor polls the latest toast text.
        TestSupport.waitFor("the QQ result", () -> "分享失败：未安装QQ".equals(ShadowToast.getTextOfLatestToast()));

        // with a QQ app the QZone share goes to it with the invite link
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering a package with only this name in Robolectric's package manager is enough for
        // the QZone share to find an installed QQ.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        main.findViewById(R.id.shareLayout).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv)).performItemClick(null, 3, 3);
        TestSupport.waitFor("the QZone result", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The share goes out as an intent aimed at the QQ package, and its text ends with the
        // invite link for user id 1.
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("share?inviterUserId=1"));
    }

    @Test
    public void helpPagesOpenInTheWebView() throws Exception {
        MainActivity main = openMyTab();
        main.findViewById(R.id.pointsRuleTv).performClick();
        // Each click's intent is removed as soon as it is read, so the two reads return the rules
        // page first and then the guide.
        Intent rules = shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.helpLayout).performClick();
        Intent guide = shadowOf(main).getNextStartedActivity();

        for (Intent page : new Intent[]{rules, guide}) {
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            // Building WebViewActivity from each captured intent checks that it shows the title it
            // was given and loads the URL it was given.
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            assertEquals(page.getStringExtra("title"), ((TitleBarView) web.findViewById(R.id.titleBar)).getTitleTv().getText().toString());
            assertEquals(page.getStringExtra("url"), shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        }
        // Only the endings of the URLs are checked, so the assertions do not depend on the
        // configured base URL.
        assertEquals("积分规则", rules.getStringExtra("title"));
        assertTrue(rules.getStringExtra("url").endsWith("/help/integral.html"));
        assertEquals("功能指引", guide.getStringExtra("title"));
        assertTrue(guide.getStringExtra("url").endsWith("/guide/guide.html"));
    }
}
