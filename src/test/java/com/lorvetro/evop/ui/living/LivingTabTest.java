/*
 * Walks the living tab of the main screen, tapping each service entry and checking the intent it
 * starts. Robolectric records started activities instead of launching them. Each
 * getNextStartedActivity call takes the oldest recorded intent off the queue, so taps and reads
 * must stay paired in order. One captured intent is used to build the web-view screen, so its
 * title and loaded URL can be checked. The business grid is found by its type, by walking the
 * fragment's view tree.
 */
package com.lorvetro.evop.ui.living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.bis.ui.common.WebViewActivity;
import com.lorvetro.evop.cctbus.ui.CctBusActivity;
import com.lorvetro.evop.rentcar.ui.RentCarActivity;
import com.lorvetro.evop.ui.MainActivity;
import com.lorvetro.evop.ui.view.TitleBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

/** The living tab's services: web pages, the bus service and the business grid. */
@RunWith(RobolectricTestRunner.class)
public class LivingTabTest {

    /**
     * Stub backend for this test. No login is made, so these entries must open without one.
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
    public void browseLivingServices() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.livingBtn).performClick();
        // Runs pending main-looper work so the fragment change from the tab tap is complete before
        // the fragments are listed.
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the living fragment sits at index 1 of the manager's list; the next assertion
        // fails if the order differs.
        Fragment living = main.getSupportFragmentManager().getFragments().get(1);
        assertTrue(living instanceof LivingFragment && living.isVisible());
        View root = living.getView();

        root.findViewById(R.id.chargingLy).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Builds the web screen only from the captured intent, so its title and URL come solely
        // from the extras the fragment set.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("充电桩服务", ((TitleBarView) web.findViewById(R.id.titleBar)).getTitleTv().getText().toString());
        // The shadow WebView records the last URL passed to it, which is compared with the address
        // the entry must open.
        assertEquals("http://portal.example/dymp-mobile/carservice/cdz", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        root.findViewById(R.id.carAdLy).performClick();
        // For this entry only the url extra is checked, not which screen the intent names.
        assertEquals("http://portal.example/dymp-mobile/carservice/carad", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        root.findViewById(R.id.busServiceLy).performClick();
        assertEquals(CctBusActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the business grid: 租车 opens its screen, 保险 the insurer's page
        AdapterView<?> grid = findGrid(root);
        assertNotNull(grid);
        // performItemClick hands position 0 and id 0 to the grid's item listener, along with
        // whatever child currently sits at that index.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(RentCarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Position 4 is the insurance entry. Its intent carries both a title and a url extra.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        Intent insurance = shadowOf(main).getNextStartedActivity();
        assertEquals("示例车险服务", insurance.getStringExtra("title"));
        assertEquals("http://weixin.insurance.example/dymp-mobile/carservice/bx", insurance.getStringExtra("url"));
    }

    /**
     * Depth-first search that returns the first LivingModuleGridView in the tree, or null when
     * there is none. The caller asserts the result is non-null.
     */
    private static LivingModuleGridView findGrid(View view) {
        if (view instanceof LivingModuleGridView) {
            return (LivingModuleGridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                LivingModuleGridView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
