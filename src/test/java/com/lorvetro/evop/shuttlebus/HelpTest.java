/*
 * Robolectric tests of the shuttle help screens, reached from the hub's title bar with a logged-in
 * user and a fresh backend per test. A route proposal is refused until places are picked, then
 * lands in the backend's proposals. Feedback is written with a category and a gallery photo that
 * is uploaded before sending, then appears in the list, and its detail thread takes a reply. The
 * help and lost-and-found web pages load their paths and share to an installed package. Moving
 * between screens uses LinesTest's next, open and click helpers, which consume started intents in
 * order.
 */
package com.lorvetro.evop.shuttlebus;

import static com.lorvetro.evop.shuttlebus.LinesTest.click;
import static com.lorvetro.evop.shuttlebus.LinesTest.firstList;
import static com.lorvetro.evop.shuttlebus.LinesTest.hub;
import static com.lorvetro.evop.shuttlebus.LinesTest.next;
import static com.lorvetro.evop.shuttlebus.LinesTest.open;
import static com.lorvetro.evop.shuttlebus.LinesTest.packageInfo;
import static com.lorvetro.evop.shuttlebus.LinesTest.pickPlace;
import static com.lorvetro.evop.shuttlebus.LinesTest.row;
import static com.lorvetro.evop.shuttlebus.LinesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.framework.ui.PhotoGridView;
import com.lorvetro.evop.ui.MainActivity;
import com.lorvetro.evop.ui.view.TitleBarView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubserver.BackendServer;

/** Help and feedback: route proposals, feedback with photos and replies, lost and found. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        // Every test here acts as a signed-in user, so login happens once in setUp.
        TestSupport.login("zhangsan");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    /** Propose a route: both places must be chosen, then it is submitted with the remark. */
    @Test
    public void proposeRoute() throws Exception {
        Activity help = help();
        // Module 0 of the help grid opens the route proposal screen.
        clickModule(help, 0);
        Activity road = next(help);
        // Submitting with nothing chosen shows the start-place toast and stores nothing.
        road.findViewById(R.id.submitBtn).performClick();
        assertEquals("请选择建议的上车地点", ShadowToast.getTextOfLatestToast());
        road.findViewById(R.id.startTv).performClick();
        // pickPlace opens the place search that the tap started, and returns once that screen has
        // finished.
        pickPlace(road, "福田站");
        road.findViewById(R.id.endTv).performClick();
        pickPlace(road, "深圳北站");
        ((EditText) road.findViewById(R.id.remarkEt)).setText("早晚高峰");
        road.findViewById(R.id.submitBtn).performClick();
        // The proposal screen finishes only after a successful save.
        TestSupport.waitFor("submitted", road::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Index 0 is used because the backend holds no proposal before this one.
        JSONObject proposal = server.db.getJSONObject("shuttle").getJSONArray("proposals").getJSONObject(0);
        assertEquals("福田站", proposal.getString("firstName"));
        assertEquals("深圳北站", proposal.getString("lastName"));
        assertEquals("早晚高峰", proposal.getString("remark"));
    }

    /** Send feedback with a photo; it is listed; a feedback's reply thread, and a reply to it. */
    @Test
    public void feedbackWithPhotosAndReplies() throws Exception {
        Activity help = help();
        // Module 1 opens the user's feedback list.
        clickModule(help, 1);
        Activity feedback = next(help);
        final ListView list = (ListView) feedback.findViewById(R.id.feedbackLv);
        // One feedback is already listed for this user.
        TestSupport.waitFor("my feedback", () -> list.getAdapter().getCount() == 1);

        ((TitleBarView) feedback.findViewById(R.id.titleBar)).getRightTv().performClick();
        // The title bar's right text started the add screen. Its intent is kept so the add
        // screen's result can be matched back at the feedback list.
        Intent adding = shadowOf(feedback).getNextStartedActivity();
        Activity add = open(adding);
        // Position 2 picks the category that later appears in brackets before the text in the list
        // title.
        click((ListView) add.findViewById(R.id.listView), 2);
        ((EditText) add.findViewById(R.id.feedbackEt)).setText("福田站定位偏了");
        // a photo from the gallery, uploaded
        final PhotoGridView photos = (PhotoGridView) add.findViewById(R.id.photoGv);
        // Cell 0 of the photo grid is the add cell. Clicking it opens a dialog whose second option
        // leads to the gallery.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        click(firstList(ShadowDialog.getLatestDialog().getWindow().getDecorView()), 1);
        Application app = RuntimeEnvironment.getApplication();
        // The gallery screen is started from the application context, so its intent is queued on
        // the application shadow, not on the activity's.
        Activity gallery = open(shadowOf(app).getNextStartedActivity());
        Intent pick = shadowOf(gallery).getNextStartedActivity();
        // The gallery's own pick request is answered with RESULT_OK and a file URI to the
        // generated PNG.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        // The grid now has two cells: the chosen photo plus the add cell.
        TestSupport.waitFor("photo added", () -> photos.getAdapter().getCount() == 2);
        add.findViewById(R.id.uploadBtn).performClick();
        // The upload must complete before submitting, and isUploadAll is polled until it does.
        TestSupport.waitFor("uploaded", photos::isUploadAll);
        add.findViewById(R.id.submitBtn).performClick();
        TestSupport.waitFor("sent", add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // This works the same way as Steps.returnResult: the add screen's result reaches the list,
        // which reloads to two rows.
        shadowOf(feedback).receiveResult(adding, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        TestSupport.waitFor("listed", () -> list.getAdapter().getCount() == 2);
        assertEquals("[位置定位错误]福田站定位偏了", text(row(list, 0), R.id.titleTv));
        JSONObject sent = server.db.getJSONObject("shuttle").getJSONArray("feedback").getJSONObject(1);
        // The stored pic must start with the upload path. The full value is used as the failure
        // message.
        assertTrue(sent.getString("pic"), sent.getString("pic").startsWith("upload/"));

        // Row 1 is the new feedback, and clicking it opens its detail thread.
        click(list, 1);
        Activity detail = next(feedback);
        final ListView thread = (ListView) detail.findViewById(R.id.listView);
        // the feedback itself heads the thread
        TestSupport.waitFor("replies", () -> thread.getAdapter().getCount() == 2);
        // Row 1 of the thread is the reply the backend already holds.
        assertEquals("已转交调度，感谢反馈", text(row(thread, 1), R.id.contentTv));
        assertEquals("小猪管理员", text(row(thread, 1), R.id.nameTv));
        ((EditText) detail.findViewById(R.id.replyEt)).setText("谢谢，明天再看看");
        detail.findViewById(R.id.sendBtn).performClick();
        // Sending adds the reply as a third row under the user's own label, and the backend then
        // holds two replies.
        TestSupport.waitFor("replied", () -> thread.getAdapter().getCount() == 3);
        assertEquals("我", text(row(thread, 2), R.id.nameTv));
        assertEquals(2, server.db.getJSONObject("shuttle").getJSONArray("replies").length());
    }

    /** The help page and the lost and found page, shared to QQ. */
    @Test
    public void lostAndFoundShared() throws Exception {
        // the QQ handle is made when the app's main window opens
        Robolectric.buildActivity(MainActivity.class).setup();
        // The help screen itself is a web page. Waiting on the last loaded URL keeps the assert
        // from running before the load.
        Activity help = help();
        WebView page = (WebView) help.findViewById(R.id.webView);
        TestSupport.waitFor("help page", () -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/cctBus/cctBusLostfeedback"));
        // Module 2 opens lost and found, which is another web page.
        clickModule(help, 2);
        Activity lost = next(help);
        TestSupport.waitFor("lost and found page", () -> shadowOf((WebView) lost.findViewById(R.id.webView)).getLastLoadedUrl() != null);
        assertTrue(shadowOf((WebView) lost.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/cctBus/cctBusLostProperty"));

        // Installing the share target's package makes it appear among the share choices.
        shadowOf(lost.getPackageManager()).installPackage(packageInfo("com.tencent.mobileqq"));
        ((TitleBarView) lost.findViewById(R.id.titleBar)).getRightTv().performClick();
        GridView targets = firstGrid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Position 2 of the share dialog's grid is taken as that installed target. The built cell,
        // the position and an id equal to the position are passed as a click would pass them.
        targets.performItemClick(targets.getAdapter().getView(2, null, targets), 2, 2);
        TestSupport.waitFor("shared", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The share intent is addressed to that package and carries the page URL as its text.
        Intent share = shadowOf(lost).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/cctBus/cctBusLostProperty"));
    }

    /**
     * The help screen is reached through the hub title bar's right text.
     */
    private static Activity help() {
        Activity hub = hub();
        ((TitleBarView) hub.findViewById(R.id.title)).getRightTv().performClick();
        return next(hub);
    }

    /**
     * The cell view is built from the adapter and passed along with the position, which serves as
     * both position and id.
     */
    private static void clickModule(Activity help, int position) {
        GridView modules = (GridView) help.findViewById(R.id.modGv);
        modules.performItemClick(modules.getAdapter().getView(position, null, modules), position, position);
    }

    /**
     * Depth-first search, the root included, that returns the first GridView in child order, or
     * null when there is none.
     */
    private static GridView firstGrid(View root) {
        if (root instanceof GridView) {
            return (GridView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                GridView found = firstGrid(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A small photo in the device's storage. */
    private static File photo() throws Exception {
        // A 40 by 30 RGB image is written as a PNG into the app's cache dir through the JDK's
        // ImageIO, since the tests run on the JVM.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
