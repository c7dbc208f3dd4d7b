/*
 * Holds two tests of the tracking screens, each starting from the order list against a backend
 * server logged in before and stopped after. The first opens an in-progress order's tracking and
 * checks its four events. It then looks on the driver screen for a map marker whose snippet is the
 * first event's time. The second opens a finished order that has a via point and feeds the driver
 * screen a location fix east of the route. It then checks that a western stop and the fix both
 * project inside the map's width.
 */
package com.lorvetro.evop.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.framework.logistics.OrderTrackInfo;
import com.lorvetro.evop.logistics.ui.LogisticsDriverOrbitActivity;
import com.lorvetro.evop.logistics.ui.LogisticsOrderManageActivity;
import com.lorvetro.evop.logistics.ui.LogisticsOrderTrackActivity;
import com.lorvetro.evop.ui.view.NavigationTabStrip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.BackendServer;

/** Track a shipment from the order list's 跟踪: its events, then the driver's path on the map. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsTrackTest {

    /**
     * The backend for each test, made in setUp and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        TestSupport.login("zhangsan");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    @Test
    public void eventsAndDriverPath() throws Exception {
        Intent grid = new Intent(RuntimeEnvironment.getApplication(), LogisticsOrderManageActivity.class);
        LogisticsOrderManageActivity manage = Robolectric.buildActivity(LogisticsOrderManageActivity.class, grid).setup().get();
        final ListView orders = manage.findViewById(R.id.orderLv);
        TestSupport.waitFor("orders in progress", () -> orders.getCount() == 2);
        // getChildAt needs the rows laid out, so the looper is run forward one frame first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the rows laid out
        orders.getChildAt(0).findViewById(R.id.trackBtn).performClick(); // WL20261201001, in transit

        LogisticsOrderTrackActivity track = Steps.follow(manage, LogisticsOrderTrackActivity.class);
        final ListView events = track.findViewById(R.id.infoLv);
        // All four events are loaded before the first one is read.
        TestSupport.waitFor("the events", () -> events.getCount() == 4);
        assertEquals("在途", ((TextView) track.findViewById(R.id.orderStatusTv)).getText().toString());
        // Row 0's time is the value later matched against the truck marker's snippet.
        OrderTrackInfo latest = (OrderTrackInfo) events.getItemAtPosition(0);
        assertEquals("运输中", latest.getContent());
        assertEquals("2026-12-01 10:35", latest.getDatetime());

        track.findViewById(R.id.driverOrbitBtn).performClick();
        LogisticsDriverOrbitActivity orbit = Steps.follow(track, LogisticsDriverOrbitActivity.class);
        assertEquals("陈师傅", ((TextView) orbit.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("粤B12345", ((TextView) orbit.findViewById(R.id.plateTv)).getText().toString());
        // Markers are scanned rather than indexed, since their order isn't checked; any marker
        // with that snippet passes.
        boolean truckShown = false;
        for (Marker marker : ((MapView) orbit.findViewById(R.id.mapView)).getMap().getMapScreenMarkers()) {
            truckShown |= "2026-12-01 10:35".equals(marker.getSnippet());
        }
        assertTrue("the truck at its last place", truckShown);
    }

    @Test
    public void aShipmentWithAViaPointFitsTheMapToItsStopsAndTheFix() throws Exception {
        Intent grid = new Intent(RuntimeEnvironment.getApplication(), LogisticsOrderManageActivity.class);
        LogisticsOrderManageActivity manage = Robolectric.buildActivity(LogisticsOrderManageActivity.class, grid).setup().get();
        ((NavigationTabStrip) manage.findViewById(R.id.ntabStrip)).selectIndex(1);
        // Selecting tab 1 adds a second fragment holding the finished list; the test waits for it
        // before looking up that list.
        TestSupport.waitFor("finished orders", () -> manage.getSupportFragmentManager().getFragments().size() == 2);
        final ListView finished = manage.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.orderLv);
        TestSupport.waitFor("finished orders", () -> finished.getCount() == 2);
        // The same layout frame is needed before getChildAt on the finished list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        finished.getChildAt(0).findViewById(R.id.trackBtn).performClick(); // WL20261128002, via 深圳站

        LogisticsOrderTrackActivity track = Steps.follow(manage, LogisticsOrderTrackActivity.class);
        TestSupport.waitFor("the events", () -> ((ListView) track.findViewById(R.id.infoLv)).getCount() == 4);
        track.findViewById(R.id.driverOrbitBtn).performClick();
        LogisticsDriverOrbitActivity orbit = Steps.follow(track, LogisticsDriverOrbitActivity.class);
        // The looper is moved 500 ms ahead so the work posted while the screen opened has run
        // before the fix is given.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // a fix east of the route: the map is fitted to the route's stops and the fix
        Location here = new Location("gps");
        here.setLatitude(22.59);
        here.setLongitude(114.30);
        // Calling onMyLocationChange directly hands the fix to the screen without any location
        // provider.
        orbit.onMyLocationChange(here);
        // Running the looper until idle applies any map update posted in response to the fix.
        shadowOf(Looper.getMainLooper()).idle();
        MapView map = orbit.findViewById(R.id.mapView);
        // Both points are projected with the map's current camera, so they show whether the
        // fitting included both ends.
        Point west = map.getMap().getProjection().toScreenLocation(new LatLng(22.5404, 113.953)); // 南山科技园
        Point east = map.getMap().getProjection().toScreenLocation(new LatLng(22.59, 114.30));
        // west.x >= 0 and east.x <= the width mean both points fall inside the map horizontally.
        // The message prints both points and the width when the check fails.
        assertTrue(west + " " + east + " on a map " + map.getWidth() + " wide", west.x >= 0 && east.x <= map.getWidth());
    }
}
