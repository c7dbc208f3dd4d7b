/*
 * Covers the driver's side of billing under Robolectric. The driver screen's finished tab lists
 * three trips, and only order 999's row shows its bill button. The bill screen starts with the
 * mileage fee as the total and recomputes the total as each extra fee field changes. A confirm
 * dialog then sends the bill. The server's copy of the order afterwards holds each fee and the new
 * total, with payStatus still 0.
 */
package com.lorvetro.evop.specialcar;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.specialcar.ui.DriverConfirmBillActivity;
import com.lorvetro.evop.specialcar.ui.DriverOrderActivity;
import com.lorvetro.evop.ui.view.NavigationTabStrip;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** 司机服务 → 已完成 → 确认账单 on an arrived trip: the driver adds the extra fees and sends the bill. */
@RunWith(RobolectricTestRunner.class)
public class DriverBillTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        Screens.knowSounds();
        TestSupport.login("wangwu");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    @Test
    public void enterExtraFeesAndSendTheBill() throws Exception {
        DriverOrderActivity activity = Robolectric.buildActivity(DriverOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DriverOrderActivity.class)).setup().get();
        ((NavigationTabStrip) activity.findViewById(R.id.tabStrip)).selectIndex(2);
        TestSupport.waitFor("the 已完成 tab", () -> activity.getSupportFragmentManager().getFragments().size() == 2);
        ListView done = (ListView) activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.ordertakeLv);
        // Order 999 sits last, at position 2 of the three rows.
        View row = Screens.row(done, 2);
        assertEquals(3, done.getAdapter().getCount());
        // only the trip whose bill is not sent yet (999) offers it
        assertEquals(View.GONE, Screens.row(done, 1).findViewById(R.id.billBtn).getVisibility());
        View bill = row.findViewById(R.id.billBtn);
        assertEquals(View.VISIBLE, bill.getVisibility());
        bill.performClick();

        DriverConfirmBillActivity confirm = Screens.next(activity, DriverConfirmBillActivity.class);
        TextView total = (TextView) confirm.findViewById(R.id.totalCostTv);
        // With no extra fees entered, the total equals the mileage fee of 23.0.
        assertEquals("23.0", total.getText().toString());
        assertEquals("里程8.2公里", ((TextView) confirm.findViewById(R.id.mileageTv)).getText().toString());
        // 高速 left empty counts as 0; the fees after it keep their values
        ((EditText) confirm.findViewById(R.id.bridgeTollEt)).setText("5");
        EditText waiting = (EditText) confirm.findViewById(R.id.waitingChargeEt);
        waiting.setText("2.456");
        // The waiting fee field keeps at most two decimals, so typing 2.456 leaves 2.46.
        assertEquals("2.46", waiting.getText().toString());
        ((EditText) confirm.findViewById(R.id.parkingRateEt)).setText("3");
        // The total of 33.46 is 23.0 mileage + 0 highway + 5 bridge + 2.46 waiting + 3 parking.
        assertEquals("33.46", total.getText().toString());

        confirm.findViewById(R.id.submitBtn).performClick();
        // Submitting first asks for confirmation, and only the dialog's confirm button sends the
        // bill.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定发起收款？", ((TextView) ask.findViewById(R.id.contentTv)).getText().toString());
        ask.findViewById(R.id.confirmBtn).performClick();
        TestSupport.waitFor("the bill", confirm::isFinishing);
        JSONObject order = Screens.order(server, 999);
        // payStatus stays 0 after sending; the passenger's confirmation in ConfirmBillTest is what
        // sets it to 1.
        assertEquals(0, order.getInt("payStatus"));
        assertEquals(33.46, order.getDouble("orderFee"), 0.001);
        assertEquals(23.0, order.getDouble("mileageFee"), 0.001);
        // The highway field, left empty, is stored as 0.
        assertEquals(0, order.getDouble("highSpeedFee"), 0.001);
        assertEquals(5, order.getDouble("bridgeFee"), 0.001);
        assertEquals(2.46, order.getDouble("waitFee"), 0.001);
        assertEquals(3, order.getDouble("stopFee"), 0.001);
    }
}
