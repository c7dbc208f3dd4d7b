/*
 * Exercises the message tab of MainActivity from start to finish. The test logs in, waits for the
 * bottom-bar badge to total the unread messages, opens the tab, checks the category rows, reads
 * one category and deletes another. Every change in the UI follows an asynchronous call to the
 * backend, so each step waits with TestSupport.waitFor before it asserts. row and text render
 * adapter rows on demand. status reads message states from the backend's JSON store under its
 * lock, which is how the test checks that reads and deletions reached the server.
 */
package com.lorvetro.evop.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.ui.BottomBarView;
import com.lorvetro.evop.ui.MainActivity;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.TitleBarView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** The message tab lists the categories with their unread counts; read one, delete one. */
@RunWith(RobolectricTestRunner.class)
public class MsgTabTest {

    /**
     * A new backend is started for each test, so message states changed by one test do not carry
     * over into another.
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

    @Test
    public void categoriesWithUnreadCountsThenReadAndDelete() throws Exception {
        // The login happens before MainActivity is built, so the badge poll and the tab load both
        // run as this user.
        TestSupport.login("zhangsan");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView badge = (TextView) main.findViewById(R.id.countTv);
        // the badge poll sums the unread messages: 2 special car, 1 my car, 1 logistics
        TestSupport.waitFor("badge", () -> badge.getVisibility() == View.VISIBLE && "4".equals(badge.getText().toString()));

        main.findViewById(R.id.msgBtn).performClick();
        final BottomBarView bottomBar = (BottomBarView) main.findViewById(R.id.bottomBar);
        // The message fragment only exists after the tab click, and its view must exist too before
        // the list can be looked up.
        TestSupport.waitFor("message tab", () -> bottomBar.getMsgFragment() != null && bottomBar.getMsgFragment().getView() != null);
        View tab = bottomBar.getMsgFragment().getView();
        final ListView list = (ListView) tab.findViewById(R.id.msgLv);
        // four categories (the deleted shuttle one is gone) plus the blank footer row
        TestSupport.waitFor("categories", () -> list.getAdapter().getCount() == 5);
        // Position 0 is the special-car category with its two unread messages; position 2 has
        // none, so its count view is GONE.
        assertEquals("专车消息", text(list, 0, R.id.typeTv));
        assertEquals("2", text(list, 0, R.id.countTv));
        assertEquals("包车消息", text(list, 2, R.id.typeTv));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.countTv).getVisibility());

        // tap a category: its details open and its messages become read
        list.performItemClick(null, 0, 0);
        // The tap starts the details screen at once, with category 400 and its name as the extras,
        // the same ones MsgDetailsTest.open supplies.
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(MsgDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(400, details.getIntExtra("messageType", 0));
        assertEquals("专车消息", details.getStringExtra("messageTypeName"));
        // The local count clears as soon as the row is tapped, but the server reaches the read
        // status 2 later, so the next line waits for it.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.countTv).getVisibility());
        TestSupport.waitFor("read on the server", () -> status(1) == 2 && status(2) == 2);

        // edit, pick the chartered-bus category, delete it
        TitleBarView titleBar = (TitleBarView) tab.findViewById(R.id.titleBar);
        titleBar.getRightTv().performClick();
        // In edit mode the right text switches to the cancel label, the edit bar appears, and
        // delete stays disabled until a row is selected.
        assertEquals("取消", titleBar.getRightTv().getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.editLayout).getVisibility());
        assertFalse(tab.findViewById(R.id.deleteBtn).isEnabled());
        // In edit mode a tap selects the row at position 2 instead of opening its details.
        list.performItemClick(null, 2, 2);
        tab.findViewById(R.id.deleteBtn).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getConfirmBtn().performClick();
        // Five rows become four: one category is removed and the footer row remains.
        TestSupport.waitFor("deleted", () -> list.getAdapter().getCount() == 4);
        // Message 4 belongs to the deleted category, and a status of 1 confirms that the backend
        // marked it deleted.
        assertEquals(1, status(4));
        // The remaining categories keep their relative order, and the category that was below the
        // deleted one moves up to position 2.
        assertEquals("专车消息", text(list, 0, R.id.typeTv));
        assertEquals("爱车消息", text(list, 1, R.id.typeTv));
        assertEquals("物流消息", text(list, 2, R.id.typeTv));
    }

    /**
     * Asks the adapter for a new view with nothing to reuse, so each call reflects the adapter's
     * current data.
     */
    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The stored status of a seed message: 0 unread, 2 read, 1 deleted. */
    private int status(int id) throws Exception {
        // Holding the monitor of server.db keeps this read from interleaving with any other code
        // that synchronizes on the same object.
        synchronized (server.db) {
            JSONArray messages = server.db.getJSONObject("messages").getJSONArray("list");
            JSONObject message = BackendServer.find(messages, "id", String.valueOf(id));
            return message.getInt("status");
        }
    }
}
