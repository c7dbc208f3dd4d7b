/*
 * Holds the steps the special car tests repeat. It builds the activity a screen has just started
 * from the same intent, lays views out at a fixed phone size so lists create their rows, waits for
 * rows, taps popup entries, and reads or posts to the shared BackendServer. A typical chain is a
 * tap, then next on the starting screen, then row on the new screen's list.
 */
package com.lorvetro.evop.specialcar;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.specialcar.ui.DriverOrderDialog;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.BackendServer;

/** Small helpers for the special car tests: screens started as the app starts them, rows, popups, records. */
final class Screens {

    private Screens() {
    }

    /** The activity the screen started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric hands out each started intent only once, so a second call for the same start
        // gets the next intent or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        // The new activity is created, started and resumed from the intent the app sent, so it
        // keeps that intent's extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays the view tree out at a phone's size, as a frame would. */
    static void layout(View root) {
        // Exact specs of 1080 by 1920; without a measure and layout pass a ListView or
        // RecyclerView creates no child views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Waits until the list shows count rows, then returns the row at position (laid out). */
    static View row(final ListView list, int position) throws Exception {
        // The count must exceed position: position 2 needs at least 3 items.
        TestSupport.waitFor("list rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        layout(list.getRootView());
        // Turns the adapter position into a child index. With the first visible row at 0 the two
        // are equal, and a row outside the laid-out area gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the row at position of the drop-down list shown last. */
    static void pickFromPopup(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // The row view is passed as null, and the id is the same as the position.
        list.performItemClick(null, position, position);
    }

    /** The order record the backend stand-in keeps. */
    static JSONObject order(BackendServer server, int id) throws Exception {
        // The int id is compared as its string, so 1001 becomes "1001".
        return BackendServer.find(server.db.getJSONObject("specialcar").getJSONArray("orders"), "id", String.valueOf(id));
    }

    /** The driver record (car, duty status, last location) of wangwu. */
    static JSONObject driver(BackendServer server) throws Exception {
        // Locks server.db, so the lookup does not overlap with other code that synchronizes on the
        // same object.
        synchronized (server.db) {
            return BackendServer.find(server.db.getJSONObject("specialcar").getJSONArray("drivers"), "userId", "3");
        }
    }

    /** The device plays any sound it is given (the new-order popup rings). */
    static void knowSounds() {
        // Every data source gets a duration of 1000 ms and no preparation delay; without a
        // provider, Robolectric's player rejects sources it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Waits for the new-order popup to show. */
    static DriverOrderDialog popup() throws Exception {
        // Only a DriverOrderDialog that is showing counts; an older dialog or one already closed
        // keeps the wait going.
        TestSupport.waitFor("the new-order popup", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof DriverOrderDialog && dialog.isShowing();
        });
        return (DriverOrderDialog) ShadowDialog.getLatestDialog();
    }

    /** What another user's app sends: a form post with that user's session, which must succeed. */
    static void post(BackendServer server, String userId, String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "gmc-api/" + path).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            // The token of a session opened for userId comes before the caller's form fields.
            out.write(("token=" + server.openSession(userId) + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        // The output stream is already closed by try-with-resources; an HTTP error status makes
        // getInputStream throw.
        String answer = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Fails unless the JSON answer's state is 1, with the whole answer as the failure message.
        assertEquals(answer, 1, new JSONObject(answer).getInt("state"));
    }
}
