/*
 * Exercises the driver screen's duty toggle and the orders pushed to it, under Robolectric. A
 * login that is not a driver is turned away with a toast. For the driver, going on duty starts
 * MqttService, which the test builds and starts itself. The server then shows the driver's status
 * and location, and orders changed on the server pop up in DriverOrderDialog to be confirmed or
 * grabbed. The service controller lives in a field so tearDown can destroy it if the test fails
 * before going off duty.
 */
package com.lorvetro.evop.specialcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.specialcar.ui.DriverOrderActivity;
import com.lorvetro.evop.specialcar.ui.DriverOrderDialog;
import com.lorvetro.evop.specialcar.ui.MqttService;
import com.lorvetro.evop.ui.view.NavigationTabStrip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.SpecialCar;

/**
 * 司机服务 → the duty toggle connects MqttService to the broker; an order the back office
 * dispatches and one an approval opens for grabbing pop up, and the driver takes both; off duty again.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverDutyTest {

    private BackendServer server;
    /**
     * Null unless the duty test started the service. It is reset to null after the test destroys
     * the service, so tearDown does not destroy it again.
     */
    private ServiceController<MqttService> service;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        Screens.knowSounds();
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        TestSupport.stop(server);
    }

    @Test
    public void onlyDriversGetTheDriverScreen() throws Exception {
        TestSupport.login("zhangsan");
        DriverOrderActivity activity = Robolectric.buildActivity(DriverOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DriverOrderActivity.class)).setup().get();
        // For a non-driver, the screen finishes itself during setup.
        assertTrue(activity.isFinishing());
        assertEquals("该服务只对专车司机开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onDutyTakeDispatchedAndGrabOrders() throws Exception {
        TestSupport.login("wangwu");
        DriverOrderActivity activity = Robolectric.buildActivity(DriverOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DriverOrderActivity.class)).setup().get();
        ((NavigationTabStrip) activity.findViewById(R.id.tabStrip)).selectIndex(0);
        TestSupport.waitFor("the 接单 tab", () -> activity.getSupportFragmentManager().getFragments().size() == 2);
        ListView grab = (ListView) activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.ordertakeLv);
        Screens.row(grab, 0);
        // At the start, the grab list holds one order.
        assertEquals(1, grab.getAdapter().getCount());

        // on duty: the service connects, reports the driver available and uploads the fix
        activity.findViewById(R.id.serviceStartBtn).performClick();
        // Robolectric records the service start without running it. The test checks that the
        // intent targets MqttService, then drives the service through create and startCommand
        // itself.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MqttService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1.
        service = Robolectric.buildService(MqttService.class, start).create().startCommand(0, 1);
        // Both the status 1 and the uploaded location must reach the server. The location string
        // puts longitude first, then latitude.
        TestSupport.waitFor("on duty (the MQTT broker at broker.example:1883)", () -> Screens.driver(server).getInt("status") == 1
                && "114.057868,22.543099".equals(Screens.driver(server).getString("location")));

        // the back office dispatches order 1000 to this driver: the popup asks to confirm it
        SpecialCar.dispatch(server, 1000, "3");
        // The later Screens.popup call's return is not kept and this same variable is read again,
        // so the test relies on one dialog being reused for both orders.
        DriverOrderDialog popup = Screens.popup();
        assertEquals("确认", ((TextView) popup.findViewById(R.id.confirmBtn)).getText().toString());
        assertEquals("分配", ((TextView) popup.findViewById(R.id.textView)).getText().toString());
        assertEquals("深圳宝安国际机场", ((TextView) popup.findViewById(R.id.endTv)).getText().toString());
        assertEquals("(备注：两件行李)", ((TextView) popup.findViewById(R.id.remarkTv)).getText().toString());
        // The cost line joins fee and distance: 77.5元 for 30.0km.
        assertEquals("预估费用 77.5元(30.0km)", ((TextView) popup.findViewById(R.id.costTv)).getText().toString());
        popup.findViewById(R.id.confirmBtn).performClick();
        TestSupport.waitFor("the confirmation", () -> !popup.isShowing());
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        // Confirming a dispatched order sets orderState 5.
        assertEquals(5, Screens.order(server, 1000).getInt("orderState"));

        // the approver approves order 1001: it opens for grabbing and pops up
        Screens.post(server, "2", "liAoCar/orderUpate", "orderId=1001&orderState=2&orderFee=23.0");
        Screens.popup();
        assertEquals("接单", ((TextView) popup.findViewById(R.id.confirmBtn)).getText().toString());
        assertEquals("实时", ((TextView) popup.findViewById(R.id.textView)).getText().toString());
        assertEquals("深圳北站", ((TextView) popup.findViewById(R.id.endTv)).getText().toString());
        assertEquals(1001, ((com.lorvetro.evop.framework.specialcar.OrderInfo) grab.getAdapter().getItem(0)).getId());
        popup.findViewById(R.id.confirmBtn).performClick();
        TestSupport.waitFor("the grab", () -> !popup.isShowing());
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        // A grab sets orderState 3 and records this driver's id "3" on the order.
        assertEquals(3, Screens.order(server, 1001).getInt("orderState"));
        assertEquals("3", Screens.order(server, 1001).getString("driverId"));
        // Once grabbed, 1001 leaves the grab list, which ends empty.
        TestSupport.waitFor("the emptied 接单 list", () -> grab.getAdapter().getCount() == 0);

        // off duty
        activity.findViewById(R.id.serviceStartBtn).performClick();
        // A second tap stops the service. Robolectric only records the stop, so the controller is
        // destroyed by hand, and off-duty status 3 is awaited only after that.
        assertEquals(MqttService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        service = null;
        TestSupport.waitFor("off duty", () -> Screens.driver(server).getInt("status") == 3);
    }
}
