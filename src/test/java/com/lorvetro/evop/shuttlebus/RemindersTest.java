/*
 * Drives the arrival-reminder screens end to end under Robolectric against a stub backend, logged
 * in as "zhangsan". The one test goes from the hub's module grid into the reminder list, then
 * switches a reminder off, edits its days, adds a reminder for another line's station and deletes
 * one. It checks both the list rows and the alarms the backend stored. Each screen is built from
 * the intent its parent started. result() replays a finished child's result code and intent into
 * the parent, so the child must have set its result before that call.
 */
package com.lorvetro.evop.shuttlebus;

import static com.lorvetro.evop.shuttlebus.LinesTest.click;
import static com.lorvetro.evop.shuttlebus.LinesTest.firstList;
import static com.lorvetro.evop.shuttlebus.LinesTest.hub;
import static com.lorvetro.evop.shuttlebus.LinesTest.next;
import static com.lorvetro.evop.shuttlebus.LinesTest.row;
import static com.lorvetro.evop.shuttlebus.LinesTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.ui.view.TitleBarView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Arrival reminders. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * Created in setUp and stopped in tearDown; alarm() reads its db.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        TestSupport.login("zhangsan");
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, failed or not, so a test's backend is always stopped.
        TestSupport.stop(server);
    }

    /** Switch a reminder off, change its days, add one for another line's station, delete one. */
    @Test
    public void arrivalReminders() throws Exception {
        Activity hub = hub();
        GridView modules = (GridView) hub.findViewById(R.id.modGv);
        // Position 3 of the module grid opens the reminders; the clicked view is inflated fresh
        // with no convert view, and 3 is passed as both position and id.
        modules.performItemClick(modules.getAdapter().getView(3, null, modules), 3, 3);
        Activity reminders = next(hub);
        final ListView list = (ListView) reminders.findViewById(R.id.reminderLv);
        // the reminder and the footer "长按删除"
        TestSupport.waitFor("reminders", () -> list.getAdapter().getCount() == 2);
        // The one seeded reminder sits at row 0, above the footer.
        assertEquals("市民中心站", text(row(list, 0), R.id.startStationTv));
        assertEquals("下一站：莲花山站", text(row(list, 0), R.id.nextStationTv));
        assertEquals("工作日", text(row(list, 0), R.id.reminderTv));

        // switch it off
        row(list, 0).findViewById(R.id.openBtn).performClick();
        // Waits for the toast instead of asserting at once, because the switch's answer comes back
        // asynchronously.
        TestSupport.waitFor("switched off", () -> "已关闭".equals(ShadowToast.getTextOfLatestToast()));
        // The stored alarm with alarmId A1 must now have openStatus 0, proving the switch reached
        // the backend and did not only change the row.
        assertEquals(0, alarm("A1").getInt("openStatus"));

        // edit: Saturdays too
        click(list, 0);
        // Takes the edit intent the list click started; the reminders screen stays open to receive
        // the result later.
        Intent editing = shadowOf(reminders).getNextStartedActivity();
        Activity setting = LinesTest.open(editing);
        setting.findViewById(R.id.remindRepeatLayout).performClick();
        Activity repeat = next(setting);
        // Row 5 of the repeat list is added to the existing 工作日 choice, which the check below
        // shows as "工作日、周六".
        click((ListView) repeat.findViewById(R.id.listView), 5);
        ((TitleBarView) repeat.findViewById(R.id.titleBar)).getRightTv().performClick();
        // The setting screen only shows the new repeat text once it has received the repeat
        // screen's result, so this must come before the assertion.
        result(setting, repeat);
        assertEquals("工作日、周六", text(setting.getWindow().getDecorView(), R.id.remindRepeatTv));
        save(setting, "修改成功");
        result(reminders, setting);
        // The list reloads after the edit, so the row text is polled until it matches.
        TestSupport.waitFor("edited", () -> "工作日、周六".equals(text(row(list, 0), R.id.reminderTv)));

        // add: a station must be chosen first
        ((TitleBarView) reminders.findViewById(R.id.title)).getRightTv().performClick();
        Intent adding = shadowOf(reminders).getNextStartedActivity();
        setting = LinesTest.open(adding);
        ((TitleBarView) setting.findViewById(R.id.titleBar)).getRightTv().performClick();
        // Saving with no station chosen only shows this toast and leaves the screen open.
        assertEquals("请选择路线站点", ShadowToast.getTextOfLatestToast());
        setting.findViewById(R.id.selectStationLayout).performClick();
        Activity searchRoute = next(setting);
        ((EditText) searchRoute.findViewById(R.id.keywordEt)).setText("2号");
        searchRoute.findViewById(R.id.searchBtn).performClick();
        final ListView found = (ListView) searchRoute.findViewById(R.id.resultLv);
        // The keyword "2号" matches exactly one line.
        TestSupport.waitFor("line", () -> found.getAdapter().getCount() == 1);
        click(found, 0);
        Activity stations = next(searchRoute);
        final ListView stops = (ListView) stations.findViewById(R.id.resultLv);
        TestSupport.waitFor("stations", () -> stops.getAdapter().getCount() == 3);
        // Picks the middle of the line's three stops, which the assertions below show as 华强北站,
        // followed by 东门站.
        click(stops, 1);
        // Results travel back in the reverse order of opening: stations to the route search, then
        // the route search to the setting screen.
        result(searchRoute, stations);
        result(setting, searchRoute);
        assertEquals("华强北站", text(setting.getWindow().getDecorView(), R.id.startStationTv));
        assertEquals("下一站：东门站", text(setting.getWindow().getDecorView(), R.id.nextStationTv));
        setting.findViewById(R.id.remindStationDistanceLayout).performClick();
        Activity distance = next(setting);
        // Row 1 of the distance list is chosen; the test does not check its text.
        click((ListView) distance.findViewById(R.id.listView), 1);
        result(setting, distance);
        setting.findViewById(R.id.remindRepeatLayout).performClick();
        repeat = next(setting);
        // Row 7 of the repeat list gives "仅一次", as the added row shows.
        click((ListView) repeat.findViewById(R.id.listView), 7);
        ((TitleBarView) repeat.findViewById(R.id.titleBar)).getRightTv().performClick();
        result(setting, repeat);
        save(setting, "添加成功");
        result(reminders, setting);
        // Three rows now: two reminders plus the footer.
        TestSupport.waitFor("added", () -> list.getAdapter().getCount() == 3);
        assertEquals("华强北站", text(row(list, 1), R.id.startStationTv));
        assertEquals("仅一次", text(row(list, 1), R.id.reminderTv));

        // delete the first with a long press
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        // The long press opens a dialog; its first list's row 0 is the delete action.
        click(firstList(ShadowDialog.getLatestDialog().getWindow().getDecorView()), 0);
        TestSupport.waitFor("deleted", () -> list.getAdapter().getCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After row 0 is deleted, the added 华强北站 reminder moves up to row 0.
        assertEquals("华强北站", text(row(list, 0), R.id.startStationTv));
    }

    /**
     * Presses save, waits until the screen finishes, and only then compares the latest toast with
     * the expected text.
     */
    private void save(Activity setting, String toast) throws Exception {
        ((TitleBarView) setting.findViewById(R.id.titleBar)).getRightTv().performClick();
        TestSupport.waitFor(toast, setting::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Hands the finished screen's result back to the one that started it. */
    static void result(Activity parent, Activity child) {
        // The child's own starting intent is passed as the request, so the parent receives it as
        // the answer to the screen it started; code and data are whatever the child set as its
        // result.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private JSONObject alarm(String id) throws Exception {
        // Holds the db's monitor so this lookup does not interleave with other code that locks it.
        synchronized (server.db) {
            return BackendServer.find(server.db.getJSONObject("shuttle").getJSONArray("alarms"), "alarmId", id);
        }
    }
}
