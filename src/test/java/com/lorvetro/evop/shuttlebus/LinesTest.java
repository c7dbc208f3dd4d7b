package com.lorvetro.evop.shuttlebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.DeviceFix;
import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.shuttlebus.search.ui.SearchActivity;
import com.lorvetro.evop.shuttlebus.search.ui.SearchDirectRouteActivity;
import com.lorvetro.evop.shuttlebus.user.ui.ShuttleBusActivity;
import com.lorvetro.evop.shuttlebus.user.ui.ShuttleBusRouteDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** Jobs 38-43: the shuttle hub's lines, search, trip planning, line detail, station map and collections. */
@RunWith(RobolectricTestRunner.class)
public class LinesTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        // a few steps from 市民中心站
        DeviceFix.set(22.543099, 114.057868);
    }

    @After
    public void tearDown() {
        server.stop();
        DeviceFix.reset();
    }

    /** Job 38: the hub lists the lines near the device, nearest station first, with its next bus. */
    @Test
    public void hubListsLinesNearMe() throws Exception {
        ShuttleBusActivity hub = hub();
        final ListView lines = (ListView) hub.findViewById(R.id.shuttlebuslist);
        TestSupport.waitFor("near lines", () -> lines.getAdapter().getCount() == 6);
        View first = row(lines, 0);
        assertEquals("附近站点：市民中心站（134m）", text(first, R.id.nearbyStationTv));
        View line1 = rowWith(lines, "1号线", "下一站：莲花山站");
        assertEquals("2站", text(line1, R.id.timeTv));
        assertEquals("2.0元", text(line1, R.id.priceTv));
        assertEquals("免费", text(rowWith(lines, "2号线", "下一站：华强北站"), R.id.priceTv));
    }

    /** Job 39: search lines and stations by keyword, page in more stations, open a line or a station. */
    @Test
    public void searchLinesAndStations() throws Exception {
        ShuttleBusActivity hub = hub();
        hub.findViewById(R.id.searchLayout).performClick();
        SearchActivity search = (SearchActivity) next(hub);
        final ListView results = (ListView) search.findViewById(R.id.resultLv);
        ((EditText) search.findViewById(R.id.keywordEt)).setText("站");
        search.findViewById(R.id.searchBtn).performClick();
        TestSupport.waitFor("stations", () -> results.getAdapter().getCount() == 4);
        assertEquals("查看更多站点", text(row(results, 3), R.id.moreTv));
        click(results, 3);
        TestSupport.waitFor("more stations", () -> results.getAdapter().getCount() == 8);
        assertNotNull(rowWith(results, "深圳站", "深圳站"));

        ((EditText) search.findViewById(R.id.keywordEt)).setText("1号");
        search.findViewById(R.id.searchBtn).performClick();
        TestSupport.waitFor("line", () -> results.getAdapter().getCount() == 1);
        click(results, 0);
        Intent line = shadowOf(search).getNextStartedActivity();
        assertEquals(ShuttleBusRouteDetailActivity.class.getName(), line.getComponent().getClassName());
        assertEquals("1号线", ((RouteInfo) line.getSerializableExtra("routeInfo")).getRouteName());

        ((EditText) search.findViewById(R.id.keywordEt)).setText("福田");
        search.findViewById(R.id.searchBtn).performClick();
        TestSupport.waitFor("station", () -> results.getAdapter().getCount() == 1);
        click(results, 0);
        Intent station = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchDirectRouteActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("102", ((StationInfo) station.getSerializableExtra("stationInfo")).getId());
    }

    /** The hub as the home grid opens it. */
    static ShuttleBusActivity hub() {
        return Robolectric.buildActivity(ShuttleBusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShuttleBusActivity.class)).setup().get();
    }

    /** The screen the activity started last, created as Android would. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static View rowWith(ListView list, String name, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (TestSupport.viewWithText(row, name) != null && TestSupport.viewWithText(row, text) != null) {
                return row;
            }
        }
        throw new AssertionError("no row " + name + " / " + text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
