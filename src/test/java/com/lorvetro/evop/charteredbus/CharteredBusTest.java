/*
 * Two charter-bus flows against the BackendServer for a logged-in user. The first opens the model
 * list and waits for the rows and a picture to be laid out, then opens the order form from the
 * second model. It checks that a missing start time is refused with a toast, fills the time
 * through the date and time dialogs and the days through a popup, and checks the order the server
 * stored. The second opens the user's order list and checks the driver, plate and status on the
 * detail screen from the seed data.
 */
package com.lorvetro.evop.charteredbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.charteredbus.ui.CharteredBusOrderActivity;
import com.lorvetro.evop.charteredbus.ui.CharteredBusOrderListActivity;
import com.lorvetro.evop.charteredbus.ui.CharteredBusServeActivity;
import com.lorvetro.evop.charteredbus.ui.CharteredOrderDetailActivity;
import com.lorvetro.evop.charteredbus.ui.SubmitSuccessActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.BackendServer;

/** Charter bus models, a charter order, my charter orders. */
@RunWith(RobolectricTestRunner.class)
public class CharteredBusTest {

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
    public void modelsThenACharterOrder() throws Exception {
        TestSupport.login("zhangsan");
        CharteredBusServeActivity serve = Robolectric.buildActivity(CharteredBusServeActivity.class).setup().get();
        ListView models = (ListView) serve.findViewById(R.id.ListviewCharteredbus_serve);
        TestSupport.waitFor("the models", () -> models.getCount() == 2);
        // getCount counts adapter items while getChildCount counts rows actually laid out;
        // getChildAt(1) below needs the second.
        TestSupport.waitFor("the rows laid out", () -> models.getChildCount() == 2);
        // the picture comes in Picasso's next batch, 200 ms on the main looper's clock
        TestSupport.waitFor("the model's picture", () -> {
            // Each check advances the looper clock by 200 ms so the delayed batch runs; waitFor's
            // own idle() never moves the clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ((ImageView) models.getChildAt(1).findViewById(R.id.charteredBusIv)).getDrawable() != null;
        });
        View submit = models.getChildAt(1).findViewById(R.id.charteredBusSubmitBt);
        // A non-zero width shows that the button has been measured and laid out before it is
        // clicked.
        assertTrue(submit.getWidth() > 0);
        submit.performClick();
        CharteredBusOrderActivity order = Robolectric.buildActivity(CharteredBusOrderActivity.class,
                shadowOf(serve).getNextStartedActivity()).setup().get();
        assertEquals("电动大巴", ((TextView) order.findViewById(R.id.carNameTv)).getText().toString());
        ((EditText) order.findViewById(R.id.startPointEt)).setText("深圳市民中心");
        ((EditText) order.findViewById(R.id.endPointEt)).setText("广州塔");
        ((EditText) order.findViewById(R.id.takePersonNumEt)).setText("30");
        ((EditText) order.findViewById(R.id.useNumEt)).setText("1");
        order.findViewById(R.id.charteredBusSubmitBt).performClick();
        // Every other field is filled at this point, so the refusal shows that the start time is
        // required.
        assertEquals("请选择上车时间", ShadowToast.getTextOfLatestToast());

        // the start time: a date, then a time, in the picker; the days from the list
        order.findViewById(R.id.startTimeTv).performClick();
        TestSupport.waitFor("the date", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 0 is the first month, which appears as 01 in the
        // stored startTime checked at the end.
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time dialog appears only after the date is confirmed; it is confirmed with its
        // default time.
        TestSupport.waitFor("the time", () -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("the start time", () -> ((TextView) order.findViewById(R.id.startTimeTv)).length() > 0);
        order.findViewById(R.id.chooseDayTv).performClick();
        // The days popup is read from the application's shadow; the row at position 1 is the
        // choice stored as userDay 1.0 below.
        PopupWindow days = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) days.getContentView()).performItemClick(null, 1, 1);

        order.findViewById(R.id.charteredBusSubmitBt).performClick();
        // A successful submit finishes the form and starts SubmitSuccessActivity.
        TestSupport.waitFor("the success page", () -> order.isFinishing());
        assertEquals(SubmitSuccessActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        // The new order is read at index 1 of the server's stored charter orders, after the entry
        // already there.
        JSONObject saved = server.db.getJSONObject("rental").getJSONArray("charterOrders").getJSONObject(1);
        assertEquals("广州塔", saved.getString("endPoint"));
        assertEquals(1.0, saved.getDouble("userDay"), 0);
        assertEquals(30, saved.getInt("passengerNum"));
        assertEquals(true, saved.getString("startTime").startsWith("2030-01-15"));
    }

    @Test
    public void myCharterOrdersAndDetail() throws Exception {
        TestSupport.login("zhangsan");
        CharteredBusOrderListActivity list = Robolectric.buildActivity(CharteredBusOrderListActivity.class).setup().get();
        ListView orders = (ListView) list.findViewById(R.id.orderLv);
        TestSupport.waitFor("my orders", () -> orders.getCount() == 1);
        orders.performItemClick(null, 0, 0);
        CharteredOrderDetailActivity detail = Robolectric.buildActivity(CharteredOrderDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The detail fills its fields only after its request returns, so the test waits on the
        // driver text before asserting.
        TestSupport.waitFor("the detail", () -> ((TextView) detail.findViewById(R.id.driverTv)).length() > 0);
        assertEquals("钱七", ((TextView) detail.findViewById(R.id.driverTv)).getText().toString());
        assertEquals("粤B20001", ((TextView) detail.findViewById(R.id.carPlateTv)).getText().toString());
        assertEquals("已受理", ((TextView) detail.findViewById(R.id.orderstatusTv)).getText().toString());
    }
}
