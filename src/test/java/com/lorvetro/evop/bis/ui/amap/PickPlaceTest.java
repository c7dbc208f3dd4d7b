/*
 * Exercises the map manager's two place pickers without starting a BackendServer.
 * searchLocationActivity starts SearchLocationActivity, where typed words bring input tips, and
 * selectMapLocation starts SelectMapLocationActivity, which lists places around the device fix.
 * Each test builds a bare caller Activity, takes the intent the manager started from it and builds
 * the picker with that intent. It then checks the LocationInfo handed to the callback, which
 * stores it in picked. DeviceFix.set fixes the position for the map test, and tearDown resets it
 * so the fix does not carry into other tests.
 */
package com.lorvetro.evop.bis.ui.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.DeviceFix;
import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.LocationInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Search a place by words and pick it; pick a place on the map. */
@RunWith(RobolectricTestRunner.class)
public class PickPlaceTest {

    /**
     * A one-element array so the callback lambdas can assign to it; JUnit builds a new test
     * instance per test method, so it starts empty each time.
     */
    private final LocationInfo[] picked = new LocationInfo[1];

    @After
    public void tearDown() {
        DeviceFix.reset();
    }

    /** The screen the map manager started from the caller's screen. */
    private static Intent started(Activity caller) {
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void searchByWordsAndPick() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The -1 argument comes back unchanged as the result intent's "position" extra, as the
        // assertion below shows.
        BisManagerHandle.getInstance().getMapManager().searchLocationActivity(caller, "终点", "深圳市", null, -1,
                locationInfo -> picked[0] = locationInfo);
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class, started(caller)).setup().get();
        ((EditText) search.findViewById(R.id.placeSearchEt)).setText("深圳北");
        ListView tips = (ListView) search.findViewById(R.id.poiLv);
        // The tips list becomes visible and gets rows only after the tips arrive, so both are
        // awaited.
        TestSupport.waitFor("input tips", () -> tips.getVisibility() == View.VISIBLE && tips.getCount() > 0);
        assertEquals("深圳北站", ((LocationInfo) tips.getItemAtPosition(0)).getPoiName());

        // Calls the list's item click listener for position 0 with no row view; only the position
        // matters here.
        tips.performItemClick(null, 0, 0);
        // The picker finishes after the pick, and by then the callback has filled picked.
        TestSupport.waitFor("the pick", () -> search.isFinishing());
        assertEquals("深圳北站", picked[0].getPoiName());
        assertEquals("广东省深圳市龙华区致远中路28号", picked[0].getAddress());
        assertEquals("龙华区", picked[0].getDistrict());
        LocationInfo result = (LocationInfo) shadowOf(search).getResultIntent().getSerializableExtra("locationinfo");
        assertEquals(-1, shadowOf(search).getResultIntent().getIntExtra("position", 0));
        // The result intent's LocationInfo is compared with the callback's by latitude within
        // 1e-9.
        assertEquals(picked[0].getLatitude(), result.getLatitude(), 1e-9);
    }

    @Test
    public void pickOnTheMapInTheGivenCity() throws Exception {
        DeviceFix.set(22.5431, 114.0579);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BisManagerHandle.getInstance().getMapManager().selectMapLocation(caller, 0, "深圳市", locationInfo -> picked[0] = locationInfo);
        SelectMapLocationActivity map = Robolectric.buildActivity(SelectMapLocationActivity.class, started(caller)).setup().get();
        ListView places = (ListView) map.findViewById(R.id.poiLv);
        // A hand-rolled wait because idleFor advances the looper clock by 100 ms per turn, so
        // delayed posts run, which a plain idle() would not do. After 10 s with no rows,
        // getItemAtPosition(0) below fails instead of a timeout message.
        long end = System.currentTimeMillis() + 10000;
        while (places.getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals("深圳市民中心", ((LocationInfo) places.getItemAtPosition(0)).getPoiName());

        // The row is built straight from the adapter, so the test does not depend on the list
        // having been laid out.
        View first = places.getAdapter().getView(0, null, places);
        first.findViewById(R.id.confirmBtn).performClick();
        // Confirming finishes the screen at once, so it is checked without a wait.
        assertTrue(map.isFinishing());
        assertEquals("深圳市民中心", picked[0].getPoiName());
        // The picked city matches the city passed to selectMapLocation.
        assertEquals("深圳市", picked[0].getCity());
        assertEquals("福田区", picked[0].getDistrict());
    }
}
