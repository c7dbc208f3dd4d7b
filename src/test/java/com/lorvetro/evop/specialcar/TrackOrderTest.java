/*
 * Follows order 1002 from its list row to TrackOrderActivity and checks what the tracking map
 * shows about the driver. The row's track button starts the screen, Screens.next builds it, and
 * driverMarker picks the driver's marker out of all the markers on the map. The wait polls
 * driverMarker until that marker appears.
 */
package com.lorvetro.evop.specialcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.specialcar.ui.OrderMgrActivity;
import com.lorvetro.evop.specialcar.ui.TrackOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** 专车订单 → 跟踪 on an order the driver is on the way for: the driver's car, its place and the route to me. */
@RunWith(RobolectricTestRunner.class)
public class TrackOrderTest {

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
    public void trackTheDriver() throws Exception {
        OrderMgrActivity orders = Robolectric.buildActivity(OrderMgrActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderMgrActivity.class)).setup().get();
        // Row 1 is the order whose driver is on the way; the wait makes sure there are at least
        // two rows.
        View row = Screens.row((ListView) orders.findViewById(R.id.orderLv), 1);
        assertEquals("订单号：1002", ((TextView) row.findViewById(R.id.orderNoTv)).getText().toString());
        assertEquals("司机接车中", ((TextView) row.findViewById(R.id.statusTv)).getText().toString());
        // The track button sits inside the row, so it is clicked directly and not through the
        // list's item click.
        row.findViewById(R.id.trackBtn).performClick();

        TrackOrderActivity track = Screens.next(orders, TrackOrderActivity.class);
        final MapView map = (MapView) track.findViewById(R.id.mapView);
        // The driver marker appears asynchronously, so the test polls for it before reading the
        // title bar and the text fields.
        TestSupport.waitFor("the driver on the map", () -> driverMarker(map) != null);
        assertTrue(TestSupport.viewWithText(track.findViewById(R.id.titleBar), "粤B·D1234") != null);
        assertEquals("王五13800000003", ((TextView) track.findViewById(R.id.driverPhoneTv)).getText().toString());
        assertEquals("深圳市民中心→深圳北站", ((TextView) track.findViewById(R.id.startPlaceTv)).getText().toString());
        Marker driver = driverMarker(map);
        // Latitude and longitude are compared to within 1e-6 degrees.
        assertEquals(22.556107, driver.getPosition().latitude, 1e-6);
        assertEquals(114.057810, driver.getPosition().longitude, 1e-6);
        assertNotNull(driver.getTitle());
        // The regex escapes the dot, so the title must read exactly 距您1.4公里; the actual title is
        // the failure message.
        assertTrue(driver.getTitle(), driver.getTitle().matches("距您1\\.4公里"));
    }

    /**
     * Scans the map's screen markers for the one whose attached object is the string
     * "driverPoint". It returns null while there is none, which is the case the wait above polls
     * on.
     */
    private static Marker driverMarker(MapView map) {
        for (Marker marker : map.getMap().getMapScreenMarkers()) {
            if ("driverPoint".equals(marker.getObject())) {
                return marker;
            }
        }
        return null;
    }
}
