/*
 * Walks the whole shipping flow against the backend server: truck types, the order form, sender
 * and receiver stops, cargo, one extra service, the price detail and cash payment. The price is
 * read once both stops are set and kept as freightOnly, then compared after the extra to prove
 * that exactly 40 was added. The final price on screen must also equal the stored order's
 * totalAmount. Each child screen is followed from the one that launched it, and its result is
 * returned before the form is read again.
 */
package com.lorvetro.evop.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.logistics.ui.LogisticsCargoInfoActivity;
import com.lorvetro.evop.logistics.ui.LogisticsCartypeuporderActivity;
import com.lorvetro.evop.logistics.ui.LogisticsExtraServiceActivity;
import com.lorvetro.evop.logistics.ui.LogisticsOrderPaymentActivity;
import com.lorvetro.evop.logistics.ui.LogisticsPlaceOrderActivity;
import com.lorvetro.evop.logistics.ui.LogisticsPriceDetailActivity;
import com.lorvetro.evop.logistics.ui.LogisticsSendCargoActivity;
import com.lorvetro.evop.logistics.ui.LogisticsUpOrderAcitvity;
import com.lorvetro.evop.logistics.ui.PathsListView;
import com.lorvetro.evop.ui.view.TitleBarView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Ship goods from the home grid's 发货: truck type, stops with contacts, cargo, extras, price, submit with cash. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsShipTest {

    /**
     * The backend for this test; the placed order is read back from its db at the end.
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
    public void shipGoodsAndPayCash() throws Exception {
        Intent grid = new Intent(RuntimeEnvironment.getApplication(), LogisticsCartypeuporderActivity.class);
        LogisticsCartypeuporderActivity types = Robolectric.buildActivity(LogisticsCartypeuporderActivity.class, grid).setup().get();
        final ListView typeLv = types.findViewById(R.id.carTypeLv);
        // The truck types come from the backend; three are expected before a row is picked.
        TestSupport.waitFor("truck types", () -> typeLv.getCount() == 3);
        // The dispatch center's name is shown as the title bar's right text.
        assertEquals("福田调度中心", ((TitleBarView) types.findViewById(R.id.titBar)).getRightTv().getText().toString());
        typeLv.performItemClick(null, 1, 1); // 轻型货车, 80元 for 10 km, then 4.5元/km

        // The order form is the screen started by picking the truck type.
        LogisticsPlaceOrderActivity order = Steps.follow(types, LogisticsPlaceOrderActivity.class);
        final PathsListView paths = order.findViewById(R.id.pathsLv);
        // The form fills row 0 with the current place by itself, and the test waits for that
        // before tapping it.
        TestSupport.waitFor("the current place as the sender", () -> !paths.getLocationInfos().get(0).isEmpty());

        // the sender: the place found, plus the contact
        Steps.tap(paths.getChildAt(0));
        LogisticsSendCargoActivity sender = Steps.follow(order, LogisticsSendCargoActivity.class);
        // The sender screen opens with the place from row 0 already filled into the search box.
        assertEquals("深圳市民中心", ((EditText) sender.findViewById(R.id.placeSearchEt)).getText().toString());
        ((EditText) sender.findViewById(R.id.nameEt)).setText("张三");
        ((EditText) sender.findViewById(R.id.phoneEt)).setText("13800000001");
        sender.findViewById(R.id.submitBtn).performClick();
        Steps.returnResult(order, sender);

        // the receiver: searched by name; a wrong phone number is refused first
        Steps.tap(paths.getChildAt(1));
        // Row 1 starts empty, so the receiver's place must be searched for.
        LogisticsSendCargoActivity receiver = Steps.follow(order, LogisticsSendCargoActivity.class);
        ((EditText) receiver.findViewById(R.id.placeSearchEt)).setText("深圳北站");
        final ListView tips = receiver.findViewById(R.id.poiLv);
        // Tips appear only after the search returns.
        TestSupport.waitFor("input tips", () -> tips.getCount() > 0);
        tips.performItemClick(null, 0, 0);
        final EditText address = receiver.findViewById(R.id.addressEt);
        // The full address is filled in after the tip is picked, so the test waits for it before
        // comparing the whole text.
        TestSupport.waitFor("the full address", () -> address.getText().toString().startsWith("广东省深圳市"));
        assertEquals("广东省深圳市龙华区致远中路28号", address.getText().toString());
        ((EditText) receiver.findViewById(R.id.nameEt)).setText("周收货");
        ((EditText) receiver.findViewById(R.id.phoneEt)).setText("1370000");
        receiver.findViewById(R.id.submitBtn).performClick();
        // 1370000 has only seven digits, so it is refused with a toast and the screen stays open.
        // The same screen is then submitted again with eleven digits.
        assertEquals("联系人手机号格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) receiver.findViewById(R.id.phoneEt)).setText("13700000001");
        receiver.findViewById(R.id.submitBtn).performClick();
        Steps.returnResult(order, receiver);

        // both stops set: the price is estimated from the route
        final TextView price = order.findViewById(R.id.priceTv);
        TestSupport.waitFor("the estimate", () -> !"0".equals(price.getText().toString()));
        // The estimate before any extra is kept as the base for the check after the extra is
        // added.
        double freightOnly = Double.parseDouble(price.getText().toString());

        order.findViewById(R.id.textViewCargoInfo).performClick();
        LogisticsCargoInfoActivity cargo = Steps.follow(order, LogisticsCargoInfoActivity.class);
        ((EditText) cargo.findViewById(R.id.countEt)).setText("10");
        ((EditText) cargo.findViewById(R.id.weightEt)).setText("500");
        ((EditText) cargo.findViewById(R.id.volumeEt)).setText("3");
        cargo.findViewById(R.id.submitBtn).performClick();
        Steps.returnResult(order, cargo);
        // The volume typed as 3 is shown as 3.0 in the form's cargo summary.
        assertTrue(((TextView) order.findViewById(R.id.cargoInfoTv)).getText().toString().contains("总体积3.0M³"));

        order.findViewById(R.id.textViewServe).performClick();
        LogisticsExtraServiceActivity extras = Steps.follow(order, LogisticsExtraServiceActivity.class);
        final GridView serviceGv = extras.findViewById(R.id.serviceGv);
        // The three services load from the backend.
        TestSupport.waitFor("extra services", () -> serviceGv.getCount() == 3);
        serviceGv.performItemClick(null, 0, 0); // 装卸, 40元
        extras.findViewById(R.id.button_sbt).performClick();
        Steps.returnResult(order, extras);
        final TextView servicePrice = order.findViewById(R.id.servicePriceTv);
        // The service fee is shown on the form as 40.00元.
        TestSupport.waitFor("the estimate with the extra", () -> "40.00元".equals(servicePrice.getText().toString()));
        // For example, if freightOnly is 180.0, the price must now read 220.0. The 0.001 tolerance
        // allows for double parsing.
        assertEquals(freightOnly + 40, Double.parseDouble(price.getText().toString()), 0.001);

        order.findViewById(R.id.priceDetailsBtn).performClick();
        LogisticsPriceDetailActivity detail = Steps.follow(order, LogisticsPriceDetailActivity.class);
        // The detail's total is the form's price with a ￥ prefix. The extra appears here as 40.0,
        // not in the 40.00元 format the form uses.
        assertEquals("￥" + price.getText(), ((TextView) detail.findViewById(R.id.totalAmountTv)).getText().toString());
        assertEquals("￥40.0", ((TextView) detail.findViewById(R.id.serviceTotalAmountTv)).getText().toString());

        order.findViewById(R.id.nextBtn).performClick();
        LogisticsOrderPaymentActivity payment = Steps.follow(order, LogisticsOrderPaymentActivity.class);
        ((ListView) payment.findViewById(R.id.payTypeLv)).performItemClick(null, 1, 1); // 现金支付
        TextView submit = payment.findViewById(R.id.orderpaymentBt);
        // With cash chosen, the button reads 提交订单, while the unpaid order in the orders test
        // showed 立即支付.
        assertEquals("提交订单", submit.getText().toString());
        submit.performClick();
        // The payment screen finishes once the order is accepted; its result returned to the form
        // makes the form start the next screen.
        TestSupport.waitFor("the order placed", payment::isFinishing);
        Steps.returnResult(order, payment);
        // Following the up-order screen checks that the form started it after payment.
        Steps.follow(order, LogisticsUpOrderAcitvity.class);

        JSONArray orders = server.db.getJSONObject("logistics").getJSONArray("orders");
        // The placed order is taken to be the last entry in the server's orders array.
        JSONObject placed = orders.getJSONObject(orders.length() - 1);
        // The stored mobile is the sender's phone, entered on the first stop screen.
        assertEquals("13800000001", placed.getString("mobile"));
        assertEquals(100, placed.getInt("status"));
        assertEquals("cash", placed.getString("payType"));
        assertEquals("周收货", placed.getJSONObject("receive").getString("contactPerson"));
        // totalNum is the cargo count of 10 typed earlier.
        assertEquals(10, placed.getInt("totalNum"));
        assertEquals(Double.parseDouble(price.getText().toString()), placed.getDouble("totalAmount"), 0.001);
    }
}
