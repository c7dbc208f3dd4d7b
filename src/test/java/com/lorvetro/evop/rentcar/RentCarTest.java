/*
 * Robolectric tests of the car rental screens, run against the backend from TestSupport. They
 * cover the car list filtered by type, and an order form opened from a car row that goes through
 * validation, cascading region pickers and submission into the backend's stored orders. They also
 * cover the order list opening an order's detail. Each test gets a fresh backend in setUp and
 * stops it in tearDown. shownList and popupList find the visible list and the current popup list
 * that the waits poll.
 */
package com.lorvetro.evop.rentcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.rentcar.ui.OrderListActivity;
import com.lorvetro.evop.rentcar.ui.RentCarActivity;
import com.lorvetro.evop.rentcar.ui.RentCarOrderDetailActivity;
import com.lorvetro.evop.rentcar.ui.SubmitOrderActivity;
import com.lorvetro.evop.rentcar.ui.SubmitSuccessActivity;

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

/** Browse rental cars by type, submit a rental order, my rental orders. */
@RunWith(RobolectricTestRunner.class)
public class RentCarTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    /** The car list of the car type shown. */
    private static ListView shownList(Activity activity) {
        // Each car type has its own ListView, and the loop keeps the last one that isShown. The
        // result is the visible list, or null before any list is laid out.
        ListView shown = null;
        for (ListView list : TestSupport.<ListView>all(activity.getWindow().getDecorView(), ListView.class)) {
            if (list.isShown()) {
                shown = list;
            }
        }
        return shown;
    }

    @Test
    public void browseByCarType() throws Exception {
        RentCarActivity rentCar = Robolectric.buildActivity(RentCarActivity.class).setup().get();
        // Two cars appear before filtering. The null check matters because the wait can poll
        // before the lists exist.
        TestSupport.waitFor("the car list", () -> shownList(rentCar) != null && shownList(rentCar).getCount() == 2);
        // Switching to the commuter type shows a different list, so shownList is called again
        // rather than kept.
        rentCar.findViewById(R.id.commuterBtn).performClick();
        TestSupport.waitFor("the commuter list", () -> shownList(rentCar) != null && shownList(rentCar).getCount() == 1);
        // getView with no convertView builds a new row from the adapter, which is enough to read
        // its name text.
        TextView name = (TextView) shownList(rentCar).getAdapter().getView(0, null, shownList(rentCar)).findViewById(R.id.nameTv);
        assertEquals("电动通勤车", name.getText().toString());
    }

    @Test
    public void submitARentalOrder() throws Exception {
        TestSupport.login("zhangsan");
        RentCarActivity rentCar = Robolectric.buildActivity(RentCarActivity.class).setup().get();
        TestSupport.waitFor("the car list", () -> shownList(rentCar) != null && shownList(rentCar).getCount() == 2);
        // The row is built outside the list, so the click reaches whatever listener the adapter
        // set on the row's button.
        shownList(rentCar).getAdapter().getView(0, null, shownList(rentCar)).findViewById(R.id.submitOrderBtn).performClick();
        Intent form = shadowOf(rentCar).getNextStartedActivity();
        SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, form).setup().get();
        // The phone field is already filled from the logged-in user before any typing.
        assertEquals("13800000001", ((EditText) submit.findViewById(R.id.personPhoneEt)).getText().toString());
        ((EditText) submit.findViewById(R.id.rentNumEt)).setText("2");
        ((EditText) submit.findViewById(R.id.rentYearEt)).setText("1");
        ((RadioButton) submit.findViewById(R.id.personalRb)).setChecked(true);
        // Number, years and the personal type are set but no address, so the form stops with the
        // address toast and no order is stored.
        submit.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入租车人地址", ShadowToast.getTextOfLatestToast());

        ((EditText) submit.findViewById(R.id.personAddressEt)).setText("福中三路");
        TextView[] pickers = new TextView[3];
        String[] hints = {"省份", "城市", "镇区"};
        // The province, city and region pickers are told apart only by their hints. They are
        // picked top down, province first.
        for (int i = 0; i < 3; i++) {
            String hint = hints[i];
            pickers[i] = (TextView) TestSupport.all(submit.findViewById(R.id.provinceCityRegionSelectView), TextView.class).stream()
                    .filter(tv -> hint.equals(String.valueOf(tv.getHint()))).findFirst().get();
            pick(pickers[i], hint);
        }
        // Each picker shows the first entry of its popup, and the three texts are joined into one
        // string.
        assertEquals("广东省深圳市福田区", "" + pickers[0].getText() + pickers[1].getText() + pickers[2].getText());
        // the province picked again is deselected, and the city and region below it are cleared
        pick(pickers[0], "省份");
        assertEquals("", "" + pickers[0].getText() + pickers[1].getText() + pickers[2].getText());
        // Picking all three again restores the address the submission needs.
        for (int i = 0; i < 3; i++) {
            pick(pickers[i], hints[i]);
        }
        submit.findViewById(R.id.submitBtn).performClick();
        // The submit screen finishing marks a successful save, and the success screen is the next
        // intent it started.
        TestSupport.waitFor("the success page", () -> submit.isFinishing());
        assertEquals(SubmitSuccessActivity.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
        // Index 1 is the new order, after the one order the backend already holds for this user.
        JSONObject order = server.db.getJSONObject("rental").getJSONArray("orders").getJSONObject(1);
        // partAddress is the picked region followed by the typed street.
        assertEquals("福田区福中三路", order.getString("partAddress"));
        // userType 1 corresponds to the personal button being checked.
        assertEquals(1, order.getInt("userType"));
    }

    /**
     * Opens the picker's popup, waits until it lists entries, then clicks row 0 with a null view
     * and id 0.
     */
    private static void pick(TextView picker, String hint) throws Exception {
        picker.performClick();
        TestSupport.waitFor(hint, () -> popupList() != null && popupList().getCount() > 0);
        popupList().performItemClick(null, 0, 0);
    }

    private static ListView popupList() {
        // Popup windows are tracked on the application shadow. An absent or dismissed one gives
        // null, so the waits keep polling.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : (ListView) popup.getContentView();
    }

    @Test
    public void myRentalOrdersAndDetail() throws Exception {
        TestSupport.login("zhangsan");
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView orders = (ListView) list.findViewById(R.id.orderLv);
        // The logged-in user has exactly one order.
        TestSupport.waitFor("my orders", () -> orders.getCount() == 1);
        orders.performItemClick(null, 0, 0);
        // Clicking the row started the detail screen, which is then built from that intent and set
        // up.
        RentCarOrderDetailActivity detail = Robolectric.buildActivity(RentCarOrderDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The remark stays empty until the detail arrives, so its length gates the asserts below.
        TestSupport.waitFor("the detail", () -> ((TextView) detail.findViewById(R.id.stateRemarkTv)).length() > 0);
        assertEquals("车辆已备好", ((TextView) detail.findViewById(R.id.stateRemarkTv)).getText().toString());
        assertEquals("企业", ((TextView) detail.findViewById(R.id.useRangeTv)).getText().toString());
        assertEquals("2台", ((TextView) detail.findViewById(R.id.rentcarNumTv)).getText().toString());
    }
}
