package com.lorvetro.evop.specialcar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorvetro.evop.TestSupport;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** Small helpers for the special car tests: screens started as the app starts them, rows, popups, records. */
final class Screens {

    private Screens() {
    }

    /** The activity the screen started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays the view tree out at a phone's size, as a frame would. */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Waits until the list shows count rows, then returns the row at position (laid out). */
    static View row(final ListView list, int position) throws Exception {
        TestSupport.waitFor("list rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        layout(list.getRootView());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the row at position of the drop-down list shown last. */
    static void pickFromPopup(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        list.performItemClick(null, position, position);
    }

    /** The order record the backend stand-in keeps. */
    static JSONObject order(BackendServer server, int id) throws Exception {
        return BackendServer.find(server.db.getJSONObject("specialcar").getJSONArray("orders"), "id", String.valueOf(id));
    }
}
