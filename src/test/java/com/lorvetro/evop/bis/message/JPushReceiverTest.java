/*
 * Follows one push flow end to end: a user with no messages is logged in, MainActivity is opened,
 * and the push SDK's three broadcasts are sent to the application. A LocalBroadcastManager
 * receiver records the local broadcasts that the app's receiver relays, so the test can check
 * their actions and extras, and the badge view is checked after each step. The opened-notification
 * broadcast must start MainActivity. That intent is fed back through the controller's newIntent,
 * so the existing window switches to the message tab, which then loads from the server.
 */
package com.lorvetro.evop.bis.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.ui.BottomBarView;
import com.lorvetro.evop.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.BackendServer;

/** The push SDK's broadcasts reach the app's receiver: badge, new-message action, message tab. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    @Test
    public void pushShowsTheBadgeAndOpeningItOpensTheMessageTab() throws Exception {
        // a user without messages, so the badge starts hidden
        TestSupport.login("zhaoliu");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View badge = main.findViewById(R.id.countTv);
        // Idles the looper so work posted during setup finishes before the badge is first checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, badge.getVisibility());
        // The list is filled on the main looper as local broadcasts are delivered, which is why
        // the waits below idle the looper.
        final List<Intent> local = new ArrayList<>();
        IntentFilter filter = new IntentFilter("MESSAGE_RECEIVED_ACTION");
        filter.addAction("MESSAGE_HAS_NEW_MSG_ACTION");
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent);
            }
        }, filter);

        // a custom message: passed on with its body and extras, the badge shows
        Application app = RuntimeEnvironment.getApplication();
        // The custom message's body and extras must come back under the keys "message" and
        // "extras" in the relayed local broadcast.
        app.sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "您有新的消息").putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":400}"));
        TestSupport.waitFor("message", () -> local.size() == 1);
        assertEquals("MESSAGE_RECEIVED_ACTION", local.get(0).getAction());
        assertEquals("您有新的消息", local.get(0).getStringExtra("message"));
        assertEquals("{\"type\":400}", local.get(0).getStringExtra("extras"));
        // The badge turns visible right after the custom message, before any server round-trip.
        assertEquals(View.VISIBLE, badge.getVisibility());

        // a notification: the new-message action
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED));
        TestSupport.waitFor("notification", () -> local.size() == 2);
        assertEquals("MESSAGE_HAS_NEW_MSG_ACTION", local.get(1).getAction());
        assertTrue(local.get(1).getBooleanExtra("hasNewMsg", false));

        // the notification opened: the main window on the message tab
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED));
        shadowOf(Looper.getMainLooper()).idle();
        // The activity start is made through the application, so it is read from the application's
        // shadow; if nothing was started this is null and the next line throws.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // newIntent delivers the intent to the running activity rather than building a new one, so
        // the badge and bottom bar captured above stay the ones being checked.
        controller.newIntent(open);
        final BottomBarView bottomBar = (BottomBarView) main.findViewById(R.id.bottomBar);
        assertEquals(1, bottomBar.getCurrentIndex());
        // The message fragment and its view are created after the intent is handled, so the test
        // waits for both before reading the tab.
        TestSupport.waitFor("message tab", () -> bottomBar.getMsgFragment() != null && bottomBar.getMsgFragment().getView() != null);
        final View tab = bottomBar.getMsgFragment().getView();
        // zhaoliu has no messages: the tab shows its empty view, and the badge follows the server
        TestSupport.waitFor("empty list", () -> tab.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE
                && badge.getVisibility() == View.GONE);
        assertEquals(View.GONE, ((ListView) tab.findViewById(R.id.msgLv)).getVisibility());
    }

    /** The broadcast the push SDK sends the app. */
    private static Intent push(String action) {
        // Every category on an intent must appear in a receiver's filter for it to match, so only
        // receivers declaring the app's package as a category get these broadcasts.
        return new Intent(action).addCategory("com.lorvetro.evop");
    }
}
