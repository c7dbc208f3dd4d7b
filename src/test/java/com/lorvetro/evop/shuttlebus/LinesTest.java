/*
 * Robolectric tests drive the shuttle-bus screens against a stub backend, with the device location
 * pinned by DeviceFix in setUp and reset in tearDown. Most tests build the hub through hub(),
 * click through it, and turn each started intent into a real activity with next() and open(), so a
 * flow moves screen by screen as Android would. Rows are rendered on demand through row(), which
 * calls the adapter's getView, and are found by their texts with indexOf and rowWith rather than
 * by fixed positions. Loads finish asynchronously, so every check of list contents waits through
 * TestSupport.waitFor on a condition.
 */
package com.lorvetro.evop.shuttlebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.DeviceFix;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.shuttlebus.search.ui.SearchActivity;
import com.lorvetro.evop.shuttlebus.search.ui.SearchDirectRouteActivity;
import com.lorvetro.evop.shuttlebus.user.ui.ShuttleBusActivity;
import com.lorvetro.evop.shuttlebus.user.ui.ShuttleBusRouteDetailActivity;
import com.lorvetro.evop.ui.view.TitleBarView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The shuttle hub's lines, search, trip planning, line detail, station map and collections. */
@RunWith(RobolectricTestRunner.class)
public class LinesTest {

    /**
     * Created fresh for each test in setUp and stopped in tearDown.
     * stationSheetLoadMoreEndsThoughTheRefreshTicks registers its own handler on it with on(path,
     * handler) to hold one request.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The backend must be up before any activity is built, because the screens request data as
        // they are created.
        server = TestSupport.backend();
        // a few steps from 市民中心站
        DeviceFix.set(22.543099, 114.057868);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
        // Resetting the fix keeps the pinned location from leaking into tests in other classes.
        DeviceFix.reset();
    }

    /** The hub lists the lines near the device, nearest station first, with its next bus. */
    @Test
    public void hubListsLinesNearMe() throws Exception {
        ShuttleBusActivity hub = hub();
        final ListView lines = (ListView) hub.findViewById(R.id.shuttlebuslist);
        // The near list fills only after the request returns, so the count is polled; six is the
        // number of rows this backend answers with for the pinned location.
        TestSupport.waitFor("near lines", () -> lines.getAdapter().getCount() == 6);
        View first = row(lines, 0);
        // Row 0 is the header for the nearest station, not a line, which is why the line rows are
        // looked up by their texts afterwards.
        assertEquals("附近站点：市民中心站（134m）", text(first, R.id.nearbyStationTv));
        View line1 = rowWith(lines, "1号线", "下一站：莲花山站");
        assertEquals("2站", text(line1, R.id.timeTv));
        assertEquals("2.0元", text(line1, R.id.priceTv));
        assertEquals("免费", text(rowWith(lines, "2号线", "下一站：华强北站"), R.id.priceTv));

        // a refresh empties the shown list in step with the list view until the new rows come
        List<Runnable> held = new ArrayList<>();
        // AsyncTasks started from now on are queued in held instead of running. This keeps the
        // refresh's background work paused while the list is empty.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ((TwinklingRefreshLayout) hub.findViewById(R.id.refreshLayout)).startRefresh();
        // Waits until the refresh has submitted at least one task, so the layout below happens
        // between the emptying and the new data.
        TestSupport.waitFor("the refresh", () -> !held.isEmpty());
        // a layout pass that gives the list new bounds meanwhile
        lines.layout(lines.getLeft(), lines.getTop(), lines.getRight(), lines.getBottom() + 1);
        // Running the held tasks only after the layout pass means the list view sees new bounds
        // while its adapter is empty. The wait that follows requires the six rows to come back.
        held.forEach(Runnable::run);
        TestSupport.waitFor("near lines again", () -> lines.getAdapter().getCount() == 6);
    }

    /** Search lines and stations by keyword, page in more stations, open a line or a station. */
    @Test
    public void searchLinesAndStations() throws Exception {
        ShuttleBusActivity hub = hub();
        hub.findViewById(R.id.searchLayout).performClick();
        // next() builds the activity from the intent the click started.
        SearchActivity search = (SearchActivity) next(hub);
        final ListView results = (ListView) search.findViewById(R.id.resultLv);
        ((EditText) search.findViewById(R.id.keywordEt)).setText("站");
        search.findViewById(R.id.searchBtn).performClick();
        // The keyword matches stations, and the fourth row is the "查看更多站点" entry rather than a
        // station. Clicking it pages in more stations, which is why the count becomes 8.
        TestSupport.waitFor("stations", () -> results.getAdapter().getCount() == 4);
        assertEquals("查看更多站点", text(row(results, 3), R.id.moreTv));
        click(results, 3);
        TestSupport.waitFor("more stations", () -> results.getAdapter().getCount() == 8);
        assertNotNull(rowWith(results, "深圳站", "深圳站"));

        ((EditText) search.findViewById(R.id.keywordEt)).setText("1号");
        search.findViewById(R.id.searchBtn).performClick();
        TestSupport.waitFor("line", () -> results.getAdapter().getCount() == 1);
        click(results, 0);
        // Only the started intent is checked here; no detail activity is built.
        // getNextStartedActivity also consumes the intent.
        Intent line = shadowOf(search).getNextStartedActivity();
        assertEquals(ShuttleBusRouteDetailActivity.class.getName(), line.getComponent().getClassName());
        assertEquals("1号线", ((RouteInfo) line.getSerializableExtra("routeInfo")).getRouteName());

        ((EditText) search.findViewById(R.id.keywordEt)).setText("福田");
        search.findViewById(R.id.searchBtn).performClick();
        // The count alone is not enough, because the earlier "1号" search already left one row. The
        // text check waits until that stale line row is replaced by the station.
        TestSupport.waitFor("station", () -> results.getAdapter().getCount() == 1
                && text(row(results, 0), R.id.resultTv).equals("福田站"));
        click(results, 0);
        Intent station = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchDirectRouteActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("102", ((StationInfo) station.getSerializableExtra("stationInfo")).getId());
    }

    /**
     * From a station, choose a destination: the direct lines to it, or, when there is none,
     * the transfer plans and one plan's stations with the walks at both ends.
     */
    @Test
    public void planTripFromStation() throws Exception {
        // hubClick returns the hub, so next() can read the intent that the click on searchLayout
        // started.
        SearchActivity search = (SearchActivity) next(hubClick(R.id.searchLayout));
        ((EditText) search.findViewById(R.id.keywordEt)).setText("福田");
        search.findViewById(R.id.searchBtn).performClick();
        final ListView results = (ListView) search.findViewById(R.id.resultLv);
        TestSupport.waitFor("station", () -> results.getAdapter().getCount() == 1);
        click(results, 0);
        SearchDirectRouteActivity direct = (SearchDirectRouteActivity) next(search);
        final ListView routes = (ListView) direct.findViewById(R.id.routeLv);
        // Before a destination is chosen, the screen lists the lines through the picked station,
        // which this backend answers with two rows.
        TestSupport.waitFor("lines through the station", () -> routes.getAdapter().getCount() == 2);
        View up = rowWith(routes, "1号线", "下一站：市民中心站");
        assertEquals("当前站：福田站", text(up, R.id.targetStationTv));
        assertEquals("1站", text(up, R.id.timeTv));

        direct.findViewById(R.id.selectTargetLayout).performClick();
        // pickPlace opens the place search that selectTargetLayout started, then picks the
        // matching tip.
        pickPlace(direct, "莲花山公园");
        // The prefix "目的站" tells the direct-line result apart from the two station rows shown
        // before. Waiting for the count of 1 alone could pass on an intermediate state.
        TestSupport.waitFor("direct line", () -> routes.getAdapter().getCount() == 1
                && text(row(routes, 0), R.id.targetStationTv).startsWith("目的站"));
        assertEquals("目的站：莲花山站(步行0m)", text(row(routes, 0), R.id.targetStationTv));

        // Clearing the destination brings the list back to the lines through the station, shown by
        // the count returning to 2.
        direct.findViewById(R.id.clearBtn).performClick();
        TestSupport.waitFor("lines through the station again", () -> routes.getAdapter().getCount() == 2);
        direct.findViewById(R.id.selectTargetLayout).performClick();
        pickPlace(direct, "东门老街");
        // With no direct line, the single row is a transfer summary, recognised by its line chain
        // in busNumTv.
        TestSupport.waitFor("transfer plan", () -> routes.getAdapter().getCount() == 1
                && text(row(routes, 0), R.id.busNumTv).equals("1号线 ＞ 2号线"));

        direct.findViewById(R.id.transferBtn).performClick();
        // transferBtn starts the plan list, which next() builds from the started intent.
        Activity transfers = next(direct);
        final ListView plans = (ListView) transfers.findViewById(R.id.transferLv);
        TestSupport.waitFor("plans", () -> plans.getAdapter().getCount() == 1);
        assertEquals("1号线 ＞ 2号线", text(row(plans, 0), R.id.routeNameTv));
        click(plans, 0);
        Activity details = next(transfers);
        // The plan detail screen reuses the id transferLv, so this lookup runs on the details
        // activity and not on the plan list.
        final ListView stations = (ListView) details.findViewById(R.id.transferLv);
        // the walk from here, the boarding, change and alighting stations, the walk to the destination
        TestSupport.waitFor("plan stations", () -> stations.getAdapter().getCount() == 5
                && text(row(stations, 0), R.id.descTv).startsWith("步行"));
        // The five rows run in travel order: start place, boarding station, change station,
        // alighting station and destination place.
        assertEquals("深圳市民中心", text(row(stations, 0), R.id.stationNameTv));
        assertEquals("福田站", text(row(stations, 1), R.id.stationNameTv));
        assertEquals("1号线（开往莲花山站）", text(row(stations, 1), R.id.routeNameTv));
        assertEquals("市民中心站", text(row(stations, 2), R.id.stationNameTv));
        assertEquals("东门站", text(row(stations, 3), R.id.stationNameTv));
        assertEquals("东门老街", text(row(stations, 4), R.id.stationNameTv));
    }

    /** Picks a place by name on the place search screen opened from the given one. */
    static void pickPlace(Activity from, final String name) throws Exception {
        // The place search is whatever activity the caller's click started last.
        final Activity pick = next(from);
        ((EditText) pick.findViewById(R.id.placeSearchEt)).setText(name);
        final ListView tips = (ListView) pick.findViewById(R.id.poiLv);
        // Tips load after the text changes, so the test waits for a first row that actually shows
        // the wanted name.
        TestSupport.waitFor("place " + name, () -> tips.getAdapter().getCount() > 0
                && TestSupport.viewWithText(row(tips, 0), name) != null);
        click(tips, 0);
        // Choosing a tip finishes the picker; the result is handed back to the calling screen from
        // there.
        TestSupport.waitFor("place picked", pick::isFinishing);
        // Advances the paused main looper one second and runs what falls due, so any work posted
        // with a delay after the pick has run before the caller checks its list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * A line from the near list: its stations with the arriving bus, the other direction,
     * the timetable, the live map, and the walk to the selected station in a map app.
     */
    @Test
    public void viewLine() throws Exception {
        ShuttleBusActivity hub = hub();
        final ListView lines = (ListView) hub.findViewById(R.id.shuttlebuslist);
        TestSupport.waitFor("near lines", () -> lines.getAdapter().getCount() == 6);
        // The row is located by its line name and next-station text, so the order of the near list
        // does not matter.
        click(lines, indexOf(lines, "1号线", "下一站：莲花山站"));
        final Activity detail = next(hub);
        final ListView stations = (ListView) detail.findViewById(R.id.stationLv);
        // Also waits for the time text ending in "分" on row 2, so the checks do not start while
        // rows are drawn before their bus data arrives.
        TestSupport.waitFor("stations", () -> stations.getAdapter().getCount() == 4
                && text(row(stations, 2), R.id.siteTime1Tv).endsWith("分"));
        assertEquals("会展中心站", text(row(stations, 0), R.id.stationNameTv));
        // the near station is selected and shows the bus two stations away, the first has it in the station
        View near = row(stations, 2);
        assertEquals("市民中心站", text(near, R.id.stationNameTv));
        assertEquals("2站", text(near, R.id.siteNum1Tv));
        assertEquals(View.VISIBLE, near.findViewById(R.id.navigationBtn).getVisibility());
        assertTrue(text(row(stations, 0), R.id.inStationNumTv).startsWith("已进站公交车1辆"));
        // priceTv is read from the whole window, because the price is shown outside the station
        // rows.
        assertEquals("乘车费用：2.0元", text(detail.getWindow().getDecorView(), R.id.priceTv));

        // walk there with a map app
        shadowOf(detail.getPackageManager()).installPackage(packageInfo("com.autonavi.minimap"));
        // With the map app installed, the navigation button shows a dialog listing the available
        // map apps.
        near.findViewById(R.id.navigationBtn).performClick();
        TestSupport.waitFor("map apps", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // firstList finds the dialog's list, and its first entry is the installed map app.
        click(firstList(ShadowDialog.getLatestDialog().getWindow().getDecorView()), 0);
        Intent walk = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", walk.getPackage());
        assertEquals("市民中心站", walk.getData().getQueryParameter("dname"));
        // The destination query parameters carry the selected station's name and latitude.
        assertEquals("22.5425", walk.getData().getQueryParameter("dlat"));
        assertEquals("2", walk.getData().getQueryParameter("t"));

        // The direction change reloads the stations. The first station name shows that the
        // reversed list has arrived, because the count stays at 4 either way.
        detail.findViewById(R.id.changeDirectionBtn).performClick();
        TestSupport.waitFor("other direction", () -> stations.getAdapter().getCount() == 4
                && text(row(stations, 0), R.id.stationNameTv).equals("莲花山站"));

        detail.findViewById(R.id.intervalBtn).performClick();
        // The interval button starts the timetable screen.
        Activity timetable = next(detail);
        final GridView times = (GridView) timetable.findViewById(R.id.gridView);
        // The grid mixes period header cells and time cells, so only a non-empty count is awaited
        // before individual cells are checked.
        TestSupport.waitFor("timetable", () -> times.getAdapter().getCount() > 0);
        // 07:00 to 21:00 every 15 minutes under the headers of the four periods
        assertEquals("06:00 - 10:00", text(times.getAdapter().getView(0, null, times), R.id.timeFrameTv));
        assertNotNull(TestSupport.viewWithText(times.getAdapter().getView(4, null, times), "07:00"));

        ((TitleBarView) detail.findViewById(R.id.title)).getRightTv().performClick();
        Activity map = next(detail);
        // The live map is reached through the title bar's right text, and its markers are read
        // from the AMap of the MapView.
        final AMap aMap = ((MapView) map.findViewById(R.id.mapView)).getMap();
        // four stations and the bus coming the other way
        TestSupport.waitFor("map", () -> aMap.getMapScreenMarkers().size() == 5
                && BisManagerHandle.getInstance().getDataManager().getSerializable("11号线2") != null);
        // The entry stored under this key in the data manager is checked as a list of four items
        // once the map has loaded.
        assertEquals(4, ((List<?>) BisManagerHandle.getInstance().getDataManager().getSerializable("11号线2")).size());
    }

    /** The stations near me on the map, the lines through the nearest one, then one of them. */
    @Test
    public void stationsNearMeOnMap() throws Exception {
        ShuttleBusActivity hub = hub();
        GridView modules = (GridView) hub.findViewById(R.id.modGv);
        // performItemClick on module position 1 starts the near-stations map. The view is rendered
        // only to satisfy the call.
        modules.performItemClick(modules.getAdapter().getView(1, null, modules), 1, 1);
        final FragmentActivity map = (FragmentActivity) next(hub);
        final AMap aMap = ((MapView) map.findViewById(R.id.mapView)).getMap();
        // the stations within 2 km of here
        TestSupport.waitFor("near stations", () -> aMap.getMapScreenMarkers().size() == 4
                && map.findViewById(R.id.showStationDetailsBtn).getVisibility() == View.VISIBLE);
        map.findViewById(R.id.showStationDetailsBtn).performClick();
        // Idling lets the dialog fragment's transaction commit, so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ((DialogFragment) map.getSupportFragmentManager().findFragmentByTag("LineBySiteDialogFragment")).getView();
        assertEquals("市民中心站", text(sheet, R.id.stationNameTv));
        final ListView lines = (ListView) sheet.findViewById(R.id.lv);
        TestSupport.waitFor("lines through the station", () -> lines.getAdapter().getCount() == 4);
        View up = rowWith(lines, "1号线", "下一站：莲花山站");
        // For an approaching bus, nearTimeTv holds the number and minuteTv the unit. A bus already
        // in the station shows its message in minuteTv instead.
        assertEquals("2", text(up, R.id.nearTimeTv));
        assertEquals("站", text(up, R.id.minuteTv));
        assertEquals("已进站公交车1辆", text(rowWith(lines, "2号线", "下一站：华强北站"), R.id.minuteTv));
        // The row for the other direction ends at the terminus and shows that it is waiting to
        // depart.
        assertEquals("等待发车", text(rowWith(lines, "2号线", "终点站"), R.id.nextTimeTv));
        click(lines, indexOf(lines, "1号线", "下一站：莲花山站"));
        Intent line = shadowOf(map).getNextStartedActivity();
        assertEquals(ShuttleBusRouteDetailActivity.class.getName(), line.getComponent().getClassName());
        assertEquals("1", ((RouteInfo) line.getSerializableExtra("routeInfo")).getRouteId());
    }

    /** A load-more on the station sheet still ends when the sheet's timed refresh comes meanwhile. */
    @Test
    public void stationSheetLoadMoreEndsThoughTheRefreshTicks() throws Exception {
        ShuttleBusActivity hub = hub();
        GridView modules = (GridView) hub.findViewById(R.id.modGv);
        modules.performItemClick(modules.getAdapter().getView(1, null, modules), 1, 1);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        // The map is built here rather than through next(), so the test keeps its
        // ActivityController and can pause and resume it.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        FragmentActivity map = (FragmentActivity) controller.get();
        TestSupport.waitFor("near stations", () -> map.findViewById(R.id.showStationDetailsBtn).getVisibility() == View.VISIBLE);
        map.findViewById(R.id.showStationDetailsBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ((DialogFragment) map.getSupportFragmentManager().findFragmentByTag("LineBySiteDialogFragment")).getView();
        ListView lines = (ListView) sheet.findViewById(R.id.lv);
        // Four lines must be loaded first, so the load-more below is the only pending request for
        // more lines.
        TestSupport.waitFor("lines through the station", () -> lines.getAdapter().getCount() == 4);

        CountDownLatch answer = new CountDownLatch(1);
        // From here on, the handler blocks each queryLineBySite call on the latch, holding the
        // load-more's page until the test releases it.
        server.on("cctbus/site/queryLineBySite", call -> {
            answer.await();
            return null;
        });
        // The touch events go straight to the refresh layout.
        View layout = sheet.findViewById(R.id.refreshLayout);
        long now = SystemClock.uptimeMillis();
        // A drag from y=1200 up to y=200 within 60 ms pulls the list past its end, which starts a
        // load-more.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 1200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, 1100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 100, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 100, 200, 0));
        // the screen goes off and on while the page is on its way: the timer ticks at once
        controller.pause().resume();
        // Gives the timer that restarted on resume time to fire while the load-more page is still
        // held.
        Thread.sleep(300);
        // Releasing the latch lets the held page answer.
        answer.countDown();
        // The load-more must still end with the "no more lines" toast even though the timed
        // refresh came in between.
        TestSupport.waitFor("the load-more's end", () -> "没有更多路线了".equals(ShadowToast.getTextOfLatestToast()));
        // The count stays at 4, so neither the page nor the refresh added or lost rows.
        assertEquals(4, lines.getAdapter().getCount());
    }

    /** Collect a line with its star, see it in my collection, and uncollect one there. */
    @Test
    public void collectLines() throws Exception {
        // Collecting needs a logged-in user. This account already has one collected line, which is
        // the second row expected below.
        TestSupport.login("zhangsan");
        ShuttleBusActivity hub = hub();
        final ListView lines = (ListView) hub.findViewById(R.id.shuttlebuslist);
        TestSupport.waitFor("near lines", () -> lines.getAdapter().getCount() == 6);
        // Clicking the star on the rendered row acts through the listener the adapter bound to it.
        row(lines, indexOf(lines, "1号线", "下一站：莲花山站")).findViewById(R.id.collectionIv).performClick();
        TestSupport.waitFor("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        GridView modules = (GridView) hub.findViewById(R.id.modGv);
        // Module position 0 starts the collection screen.
        modules.performItemClick(modules.getAdapter().getView(0, null, modules), 0, 0);
        Activity collection = next(hub);
        final ListView mine = (ListView) collection.findViewById(R.id.shuttlebuslist);
        // the line collected before and the one just now
        TestSupport.waitFor("my collection", () -> mine.getAdapter().getCount() == 2);
        assertNotNull(rowWith(mine, "1号线", "下一站：莲花山站"));
        // Uncollecting from the collection removes the row, so the count drops from 2 to 1.
        row(mine, indexOf(mine, "2号线", "2号线")).findViewById(R.id.collectionIv).performClick();
        TestSupport.waitFor("uncollected", () -> mine.getAdapter().getCount() == 1);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertNotNull(rowWith(mine, "1号线", "1号线"));
    }

    /**
     * Renders every row in turn and returns the first index whose row contains both texts. If no
     * row matches, it throws an AssertionError naming the texts, so a missing row fails the test
     * with a readable message.
     */
    static int indexOf(ListView list, String name, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (TestSupport.viewWithText(row, name) != null && TestSupport.viewWithText(row, text) != null) {
                return i;
            }
        }
        throw new AssertionError("no row " + name + " / " + text);
    }

    /**
     * Depth-first search in child order. It returns the root itself when that is a ListView,
     * otherwise the first ListView found in its children, or null if there is none.
     */
    static ListView firstList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = firstList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds the smallest PackageInfo the shadow package manager accepts. The same name is set on
     * both the package and its ApplicationInfo.
     */
    static PackageInfo packageInfo(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }

    /** The hub as the home grid opens it. */
    static ShuttleBusActivity hub() {
        // setup() drives the activity through create, start and resume, so the hub is visible and
        // has started its first loads when this returns.
        return Robolectric.buildActivity(ShuttleBusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShuttleBusActivity.class)).setup().get();
    }

    /** Opens the hub and clicks the view with this id on it; returns the hub. */
    static Activity hubClick(int id) {
        Activity hub = hub();
        hub.findViewById(id).performClick();
        return hub;
    }

    /** The screen the activity started last, created as Android would. */
    static Activity next(Activity from) {
        // getNextStartedActivity consumes the intent. A second call on the same activity sees the
        // next start, or fails the assertNotNull if there was none.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        return open(intent);
    }

    /** The screen the intent names, created as Android would. */
    static Activity open(Intent intent) {
        try {
            // Resolves the component's class name to an Activity subclass and builds it with the
            // intent as its launch intent. A missing class is rethrown as an AssertionError so
            // that it fails the test.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void click(ListView list, int position) {
        // The click uses a freshly rendered row and the adapter's id for that position. Idling
        // then runs the main-looper work the click posted, such as starting activities.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(ListView list, int position) {
        // No recycled view is passed, so the row is built and bound from the adapter's current
        // data.
        return list.getAdapter().getView(position, null, list);
    }

    static View rowWith(ListView list, String name, String text) {
        return row(list, indexOf(list, name, text));
    }

    /**
     * Throws if root has no view with this id or if that view is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
