/*
 * A Robolectric test drives the driver screens against the stub backend after logging in as a
 * driver. On opening, DriverOrderActivity offers the unfinished trip. Each step on
 * DriverStartServiceActivity is a button press confirmed through confirm(), then a wait for the
 * new button text, then a check of the order's state on the server through Screens.order. A second
 * test holds the order lookup and destroys the screen meanwhile, to check that no activity is
 * started afterwards.
 */
package com.lorvetro.evop.specialcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.specialcar.ui.DriverConfirmBillActivity;
import com.lorvetro.evop.specialcar.ui.DriverOrderActivity;
import com.lorvetro.evop.specialcar.ui.DriverStartServiceActivity;
import com.lorvetro.evop.specialcar.ui.SpecialMyTripActivity;
import com.lorvetro.evop.ui.view.NavigationTabStrip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import stubserver.BackendServer;

/**
 * 司机服务 offers the unfinished trip; each tap on the trip screen moves it on (with the
 * hand-off to a map app for navigation) until it arrives and the bill opens; in the 接单 list a
 * row's button grabs an order and starts its service.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverTripTest {

    /**
     * Started for each test in setUp and stopped in tearDown. The second test holds the orderQuery
     * call on it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        Screens.knowSounds();
        // The login has to happen before the activity is built, so the screen opens as a driver.
        TestSupport.login("wangwu");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    @Test
    public void runTheTripAndWorkThroughOrders() throws Exception {
        DriverOrderActivity activity = Robolectric.buildActivity(DriverOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DriverOrderActivity.class)).setup().get();
        // The prompt about the unfinished order shows as soon as the screen opens. Confirming it
        // makes the screen fetch that order before it starts the trip screen.
        confirm("您有未完成订单，现在要去完成吗？");
        // The trip screen starts only after the fetch, so the test polls. peekNextStartedActivity
        // leaves the intent for Screens.next to take.
        TestSupport.waitFor("the trip screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        DriverStartServiceActivity trip = Screens.next(activity, DriverStartServiceActivity.class);
        assertTrue(TestSupport.viewWithText(trip.findViewById(R.id.titleBar), "乘客：张三") != null);
        TextView desc = (TextView) trip.findViewById(R.id.stateDescTv);
        Button next = (Button) trip.findViewById(R.id.changeStatusBtn);
        assertEquals("请在到达乘客起点后，点击【已到起点】", desc.getText().toString());

        // navigation to the pickup point needs a map app
        trip.findViewById(R.id.navigationBtn).performClick();
        // With no map app installed, the navigation button only shows a toast.
        assertEquals("本机未安装地图应用", ShadowToast.getTextOfLatestToast());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installing a package under the map app's name into the application's package manager
        // makes the second click offer it in a chooser dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        trip.findViewById(R.id.navigationBtn).performClick();
        // Clicking position 0 of the chooser's first list picks the only installed map app.
        TestSupport.all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0).performItemClick(null, 0, 0);
        Intent navigation = shadowOf(trip).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navigation.getPackage());
        assertEquals("androidamap", navigation.getData().getScheme());
        assertEquals("深圳市民中心", navigation.getData().getQueryParameter("poiname"));
        // The navigation target in the intent's query is the order's pickup place and its
        // coordinates.
        assertEquals("22.543099,114.057868", navigation.getData().getQueryParameter("lat") + "," + navigation.getData().getQueryParameter("lon"));

        next.performClick();
        confirm("确定已到达乘客出发地点？");
        TestSupport.waitFor("at the start", () -> "乘客上车".equals(next.getText().toString()));
        // The button text changes only after the server answers, so the order state on the server
        // is checked after that wait.
        assertEquals(7, Screens.order(server, 1002).getInt("orderState"));
        next.performClick();
        confirm("确定乘客已上车？");
        TestSupport.waitFor("on board", () -> "到达目的地".equals(next.getText().toString()));
        assertEquals("请在到达乘客目的地后，点击【到达目的地】", desc.getText().toString());
        next.performClick();
        confirm("确定乘客已安全送达目的地？");
        // The last step finishes the trip screen and starts the bill screen, which the checks
        // below confirm.
        TestSupport.waitFor("arrived", trip::isFinishing);
        assertEquals("订单已完成", ShadowToast.getTextOfLatestToast());
        assertEquals(9, Screens.order(server, 1002).getInt("orderState"));
        assertEquals(DriverConfirmBillActivity.class.getName(), shadowOf(trip).getNextStartedActivity().getComponent().getClassName());

        // the 接单 list: a row opens the order, its button grabs it, then starts the service
        ((NavigationTabStrip) activity.findViewById(R.id.tabStrip)).selectIndex(0);
        // The 接单 fragment is added on the switch, so the test waits until the manager holds two
        // fragments and reads the list from the second.
        TestSupport.waitFor("the 接单 tab", () -> activity.getSupportFragmentManager().getFragments().size() == 2);
        ListView grab = (ListView) activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.ordertakeLv);
        View row = Screens.row(grab, 0);
        assertEquals("李四　　13800000002　(1人)", ((TextView) row.findViewById(R.id.carUserInfoTv)).getText().toString());
        // Clicking the row, not its button, opens the order's detail screen in driver mode.
        grab.performItemClick(row, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpecialMyTripActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("isDriver", false));

        // The button is taken from the same rendered row, so its press uses the listener bound to
        // that order.
        Button rowButton = (Button) row.findViewById(R.id.changeStatusBtn);
        assertEquals("接单", rowButton.getText().toString());
        rowButton.performClick();
        TestSupport.waitFor("the grab", () -> "接单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, Screens.order(server, 1000).getInt("orderState"));
        // The row is rendered again, because the earlier row was bound before the grab and still
        // shows the old label.
        Button started = (Button) Screens.row(grab, 0).findViewById(R.id.changeStatusBtn);
        assertEquals("开始服务", started.getText().toString());
        started.performClick();
        confirm("确定开始前往乘客出发地点？");
        // Confirming starts the service and then the trip screen, which is again peeked at before
        // Screens.next builds it.
        TestSupport.waitFor("on the way", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(6, Screens.order(server, 1000).getInt("orderState"));
        DriverStartServiceActivity second = Screens.next(activity, DriverStartServiceActivity.class);
        // A trip just started waits for the driver's arrival at the pickup point.
        assertEquals("已到起点", ((TextView) second.findViewById(R.id.changeStatusBtn)).getText().toString());
    }

    /** Waits for the confirmation dialog with this question and confirms it. */
    /** Leaving the screen while the unfinished order is still being looked up opens nothing. */
    @Test
    public void leavingDuringTheOrderLookupOpensNothing() throws Exception {
        // The controller is kept so the screen can be paused, stopped and destroyed while the
        // lookup is held.
        ActivityController<DriverOrderActivity> controller = Robolectric.buildActivity(DriverOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DriverOrderActivity.class)).setup();
        CountDownLatch answer = new CountDownLatch(1);
        // The handler blocks each orderQuery on the latch and then answers with a refusal.
        server.on("liAoCar/orderQuery", call -> {
            answer.await();
            throw new BackendServer.Refused(0, "订单不存在");
        });
        // Confirming the prompt sends the lookup, which stays held by the handler.
        confirm("您有未完成订单，现在要去完成吗？");
        // The screen is destroyed before the held lookup answers.
        controller.pause().stop().destroy();
        answer.countDown();
        // The sleep lets the released answer reach the app, and idling the main looper delivers
        // its result to the destroyed screen.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // A lookup that ends after the screen has gone must start nothing.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /**
     * Waits for the latest dialog to be showing and to contain the question, then presses its
     * confirmBtn. Matching the question keeps an older dialog from being confirmed by mistake.
     */
    private static void confirm(String question) throws Exception {
        TestSupport.waitFor(question, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && TestSupport.viewWithText(dialog.getWindow().getDecorView(), question) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
    }
}
