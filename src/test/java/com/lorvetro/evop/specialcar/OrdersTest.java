/*
 * Walks the special car order list against the test backend as zhangsan: OrderMgrActivity lists
 * the in-progress orders, a tap on order 1001 opens SpecialMyTripActivity, the trip is cancelled
 * there, and the order then shows on the second tab. Screens hands over the started screens and
 * reads the backend records, and TestSupport polls for the asynchronous loads. The steps must run
 * in this order, because the cancel changes the same backend record the second tab reads.
 */
package com.lorvetro.evop.specialcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.specialcar.ui.OrderMgrActivity;
import com.lorvetro.evop.specialcar.ui.SpecialMyTripActivity;
import com.lorvetro.evop.ui.view.NavigationTabStrip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** 专车订单 from the home grid: the in-progress orders, one trip's detail, cancel it, then it is under 已完成. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Created in setUp and stopped in tearDown, so each test starts from the backend's initial
     * orders.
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
    public void ordersTripDetailAndCancel() throws Exception {
        OrderMgrActivity orders = Robolectric.buildActivity(OrderMgrActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderMgrActivity.class)).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.orderLv);
        // Waits until the adapter holds more than two rows, at least three here, then lays the
        // list out so position 2 has a view.
        View row = Screens.row(list, 2);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("订单号：1001", ((TextView) row.findViewById(R.id.orderNoTv)).getText().toString());
        assertEquals("待审批", ((TextView) row.findViewById(R.id.statusTv)).getText().toString());

        list.performItemClick(row, 2, 2);
        // Fails unless the tap started SpecialMyTripActivity, then builds that screen from the
        // very intent the list sent, with its extras.
        SpecialMyTripActivity trip = Screens.next(orders, SpecialMyTripActivity.class);
        // The trip details fill in after the screen is shown, so the test polls until carManTv
        // reads 张三 before it checks any other field.
        TestSupport.waitFor("the trip", () -> "张三".equals(((TextView) trip.findViewById(R.id.carManTv)).getText().toString()));
        assertTrue(TestSupport.viewWithText(trip.findViewById(R.id.titleBar), "订单号：1001") != null);
        assertEquals("深圳北站", ((TextView) trip.findViewById(R.id.destinationTv)).getText().toString());
        assertEquals("李四 13800000002", ((TextView) trip.findViewById(R.id.approverTv)).getText().toString());
        View cancel = trip.findViewById(R.id.cancleBt);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // The trip screen finishing is the sign that the cancel has completed; the toast is read
        // only after it.
        TestSupport.waitFor("the cancel", trip::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // The cancel reached the backend: the stored record now has orderState 11.
        assertEquals(11, Screens.order(server, 1001).getInt("orderState"));

        ((NavigationTabStrip) orders.findViewById(R.id.tabStrip)).selectIndex(1);
        // The second tab's fragment is added only after the tab is selected, so the test waits
        // until the fragment manager holds two.
        TestSupport.waitFor("the 已完成 tab", () -> orders.getSupportFragmentManager().getFragments().size() == 2);
        ListView finished = (ListView) orders.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.orderLv);
        // Waits for a second row; order 1001 must be at position 1 of the two finished orders.
        View cancelled = Screens.row(finished, 1);
        assertEquals(2, finished.getAdapter().getCount());
        assertEquals("订单号：1001", ((TextView) cancelled.findViewById(R.id.orderNoTv)).getText().toString());
        assertEquals("已取消", ((TextView) cancelled.findViewById(R.id.statusTv)).getText().toString());
    }
}
