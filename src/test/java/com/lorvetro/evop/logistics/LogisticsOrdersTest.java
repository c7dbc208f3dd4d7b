/*
 * Drives the order list against the backend server, which is started and logged in before the test
 * and stopped after. The test reads the in-progress tab's two orders and the finished tab's two,
 * then opens the second in-progress order's detail. From the detail it goes to payment and to
 * order-again. The pay step is checked through the server's stored order rather than the screen.
 * The order-again form is checked for the stops and cargo carried over and for a fresh estimate.
 */
package com.lorvetro.evop.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.framework.logistics.OrderInfo;
import com.lorvetro.evop.logistics.ui.LogisticsOrderDetailActivity;
import com.lorvetro.evop.logistics.ui.LogisticsOrderManageActivity;
import com.lorvetro.evop.logistics.ui.LogisticsOrderPaymentActivity;
import com.lorvetro.evop.logistics.ui.LogisticsPlaceOrderActivity;
import com.lorvetro.evop.logistics.ui.PathsListView;
import com.lorvetro.evop.ui.view.NavigationTabStrip;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** My shipment orders by state (home grid 物流订单), an order's detail, paying an unpaid one, ordering again. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsOrdersTest {

    /**
     * The backend for this test; its db JSON holds the orders the screens load, and it is read
     * again after the pay step.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        // Logging in needs the server that was started just above, so these two calls keep this
        // order.
        TestSupport.login("zhangsan");
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server here keeps each test from seeing orders placed or changed by an
        // earlier one.
        TestSupport.stop(server);
    }

    @Test
    public void ordersByStateDetailPayAndOrderAgain() throws Exception {
        Intent grid = new Intent(RuntimeEnvironment.getApplication(), LogisticsOrderManageActivity.class);
        LogisticsOrderManageActivity manage = Robolectric.buildActivity(LogisticsOrderManageActivity.class, grid).setup().get();
        final ListView inProgress = manage.findViewById(R.id.orderLv);
        // The list is filled from the backend after setup, so the test waits for the count before
        // reading any row.
        TestSupport.waitFor("orders in progress", () -> inProgress.getCount() == 2);
        assertEquals("WL20261201001", order(inProgress, 0).getOrderNo());
        assertEquals("WL20261125003", order(inProgress, 1).getOrderNo());

        ((NavigationTabStrip) manage.findViewById(R.id.ntabStrip)).selectIndex(1);
        // Selecting tab 1 adds a second fragment. The finished list is that fragment's own
        // orderLv, not the activity's, so the test waits for the fragment before looking it up.
        TestSupport.waitFor("finished orders", () -> manage.getSupportFragmentManager().getFragments().size() == 2);
        final ListView finished = manage.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.orderLv);
        TestSupport.waitFor("finished orders", () -> finished.getCount() == 2);
        assertEquals(920, order(finished, 0).getStatus());
        assertEquals(940, order(finished, 1).getStatus());

        // the unpaid WeChat order: its detail offers to pay; WeChat makes a prepay order, which stays unpaid
        inProgress.performItemClick(null, 1, 1);
        // Position 1 of the in-progress list is WL20261125003, the unpaid order. The detail screen
        // is the one started by that click.
        LogisticsOrderDetailActivity detail = Steps.follow(manage, LogisticsOrderDetailActivity.class);
        final TextView recv = detail.findViewById(R.id.recvFactoryNameTV);
        // The detail loads asynchronously, so the test waits for the receiver name; once it has
        // arrived, the other fields are read directly.
        TestSupport.waitFor("the order's detail", () -> "深圳宝安国际机场".equals(recv.getText().toString()));
        assertEquals("冯收货", ((TextView) detail.findViewById(R.id.recvContactTv)).getText().toString());
        assertEquals("未付款", ((TextView) detail.findViewById(R.id.payStatusTv)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.payBtn).getVisibility());

        detail.findViewById(R.id.payBtn).performClick();
        LogisticsOrderPaymentActivity payment = Steps.follow(detail, LogisticsOrderPaymentActivity.class);
        TextView pay = payment.findViewById(R.id.orderpaymentBt);
        assertEquals("立即支付", pay.getText().toString());
        pay.performClick();
        // stored is looked up once, outside the wait. The wait can only end if the server writes
        // prepayId into this same object.
        final JSONObject stored = BackendServer.find(server.db.getJSONObject("logistics").getJSONArray("orders"), "orderNo", "WL20261125003");
        TestSupport.waitFor("the WeChat prepay order", () -> stored.has("prepayId"));
        // payStatus is still 0 and the payment screen stays open, so creating the prepay order
        // alone does not settle the order.
        assertEquals(0, stored.getInt("payStatus"));
        assertFalse(payment.isFinishing());

        // order again: the same stops, priced anew
        detail.findViewById(R.id.orderAgainBtn).performClick();
        // The order-again button belongs to the detail, which is still the launching screen. The
        // new form should hold the old order's two stops.
        LogisticsPlaceOrderActivity again = Steps.follow(detail, LogisticsPlaceOrderActivity.class);
        PathsListView stops = again.findViewById(R.id.pathsLv);
        assertEquals("深圳市民中心", stops.getLocationInfos().get(0).getPoiName());
        assertEquals("深圳宝安国际机场", stops.getLocationInfos().get(1).getPoiName());
        final TextView price = again.findViewById(R.id.priceTv);
        // The price field reads 0 until an estimate comes back, so any other text shows that the
        // form requested a new price.
        TestSupport.waitFor("the estimate", () -> !"0".equals(price.getText().toString()));
        // contains is used because the cargo text may hold more than these three summary lines.
        assertTrue(((TextView) again.findViewById(R.id.cargoInfoTv)).getText().toString().contains("总数量3\n总重量60.0Kg\n总体积0.8M³"));
    }

    /**
     * Rows of both order lists are OrderInfo items; a ClassCastException here means the adapter's
     * item type changed.
     */
    private static OrderInfo order(ListView list, int position) {
        return (OrderInfo) list.getItemAtPosition(position);
    }
}
