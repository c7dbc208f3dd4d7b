/*
 * Checks the passenger's bill confirmation under Robolectric. In the order list, the row for order
 * 1003 carries a fee button while the next row's is GONE. That button opens the bill screen, whose
 * fields show the fees already stored for the trip. Submitting finishes the screen and sets
 * payStatus on the server.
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
import com.lorvetro.evop.specialcar.ui.ConfirmBillActivity;
import com.lorvetro.evop.specialcar.ui.OrderMgrActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** 专车订单 → 确认账单 on a trip whose driver has entered the bill: the fees, then confirm. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmBillTest {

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
    public void confirmTheBill() throws Exception {
        OrderMgrActivity orders = Robolectric.buildActivity(OrderMgrActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderMgrActivity.class)).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.orderLv);
        View arrived = Screens.row(list, 0);
        assertEquals("订单号：1003", ((TextView) arrived.findViewById(R.id.orderNoTv)).getText().toString());
        // Row 1's fee button is GONE, so the button appears per order rather than on every row.
        assertEquals(View.GONE, Screens.row(list, 1).findViewById(R.id.feeBtn).getVisibility());
        arrived.findViewById(R.id.feeBtn).performClick();

        ConfirmBillActivity bill = Screens.next(orders, ConfirmBillActivity.class);
        assertTrue(TestSupport.viewWithText(bill.findViewById(R.id.titleBar), "确认账单") != null);
        // The fields add up: 32.5 mileage plus 5.0, 2.0 and 3.0 extras gives the 42.5 total. The
        // total has no 元 suffix while each fee line does.
        assertEquals("42.5", text(bill, R.id.totalCostTv));
        assertEquals("里程12.0公里", text(bill, R.id.mileageTv));
        assertEquals("32.5元", text(bill, R.id.mileagePriceTv));
        assertEquals("5.0元", text(bill, R.id.highSpeedChargeTv));
        assertEquals("2.0元", text(bill, R.id.waitingChargeTv));
        assertEquals("3.0元", text(bill, R.id.parkingRateTv));
        bill.findViewById(R.id.submitBtn).performClick();
        // The reply arrives asynchronously, so the test waits for the screen to finish before
        // reading the toast.
        TestSupport.waitFor("the confirmation", bill::isFinishing);
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        // Confirming sets payStatus 1 on order 1003.
        assertEquals(1, Screens.order(server, 1003).getInt("payStatus"));
    }

    /**
     * Returns a text view's content as a plain String for comparison.
     */
    private static String text(ConfirmBillActivity bill, int id) {
        return ((TextView) bill.findViewById(id)).getText().toString();
    }
}
