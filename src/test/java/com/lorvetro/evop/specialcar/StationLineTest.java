/*
 * Hosts StationLineView in a bare FragmentActivity and works through it: open the line list, pick
 * the first line, wait for its two car types, pick one and read the price, switch the pricing,
 * then try to submit. It then builds StationLineUserCarActivity directly and opens its list of
 * approvers.
 */
package com.lorvetro.evop.specialcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.specialcar.ui.StationLineUserCarActivity;
import com.lorvetro.evop.specialcar.ui.StationLineView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/**
 * The fixed station-line booking. Nothing in the app shows StationLineView (nor starts
 * StationLineUserCarActivity), so the view is hosted here as a screen would: a line, a car type,
 * the price by the checked pricing; its submit stays closed as the code keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class StationLineTest {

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
    public void lineCarTypeAndPrice() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The view is constructed here and set as the whole content, so its lookups and popups run
        // inside a real activity window.
        StationLineView view = new StationLineView(host);
        host.setContentView(view);
        view.findViewById(R.id.stationLineBtn).performClick();
        // The lines come from the backend, so the test polls until a popup window exists before it
        // picks entry 0.
        TestSupport.waitFor("the lines", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        Screens.pickFromPopup(0);

        final RecyclerView types = (RecyclerView) view.findViewById(R.id.carTypeSelectRv);
        TestSupport.waitFor("the car types", () -> types.getAdapter().getItemCount() == 2);
        // The car type RecyclerView has no child views to click until the window has been laid
        // out.
        Screens.layout(host.getWindow().getDecorView());
        types.getChildAt(0).performClick();
        final TextView amount = (TextView) view.findViewById(R.id.amountTv);
        // Picking the first type fills amountTv asynchronously; 120.0元 is the price under the
        // pricing that is checked at first.
        TestSupport.waitFor("the fixed price", () -> amount.getText().toString().equals("120.0元"));
        view.findViewById(R.id.autoPriceRb).performClick();
        // Switching to autoPriceRb changes the amount at once, with no wait, to 25.0元.
        assertEquals("25.0元", amount.getText().toString());

        view.findViewById(R.id.submitBtn).performClick();
        // The submit shows this toast and does not book.
        assertEquals("当前服务只向签约企业开放！", ShadowToast.getTextOfLatestToast());

        // its passenger form opens (nothing starts it either); the approvers are the code's fixed names
        StationLineUserCarActivity form = Robolectric.buildActivity(StationLineUserCarActivity.class).setup().get();
        form.findViewById(R.id.carUserApproverBtn).performClick();
        // The approver choices are the content of the latest popup window, which is a ListView
        // here.
        ListView approvers = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(3, approvers.getAdapter().getCount());
        assertEquals("张珊", approvers.getAdapter().getItem(0));
    }
}
