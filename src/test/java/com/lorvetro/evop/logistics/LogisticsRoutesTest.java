/*
 * Starts the place-order form directly, opens its saved-routes list, and takes the routes through
 * add, edit, delete and pick, against a backend server logged in before and stopped after. Each
 * child screen is followed from the screen that started it, and its result is handed back with
 * Steps.returnResult. Handing back the result is what makes the list reload and the order form
 * receive the chosen route. The title bar's right text is pressed before the edit tap and again
 * before the pick.
 */
package com.lorvetro.evop.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.framework.logistics.CarTypeInfo;
import com.lorvetro.evop.framework.logistics.CommonPathInfo;
import com.lorvetro.evop.logistics.ui.CommonPathsListView;
import com.lorvetro.evop.logistics.ui.LogisticsCommonPathAddAcitvity;
import com.lorvetro.evop.logistics.ui.LogisticsCommonRouteListActivity;
import com.lorvetro.evop.logistics.ui.LogisticsPlaceOrderActivity;
import com.lorvetro.evop.logistics.ui.LogisticsSendCargoActivity;
import com.lorvetro.evop.logistics.ui.PathsListView;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.TitleBarView;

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

/** Saved routes from the order form's 常用路线: add, edit, delete, and use one for the order. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsRoutesTest {

    /**
     * The backend for this test; its routes array is checked after the delete.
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
    public void addEditDeleteAndUseSavedRoutes() throws Exception {
        // The form is started with a CarTypeInfo plus dispatchOrgId and truckType extras. The code
        // MB appears both in the object and in truckType.
        CarTypeInfo van = new CarTypeInfo();
        van.setCarTypeCode("MB");
        van.setName("面包车");
        Intent fromTypes = new Intent(RuntimeEnvironment.getApplication(), LogisticsPlaceOrderActivity.class)
                .putExtra("carTypeInfo", van).putExtra("dispatchOrgId", "SZFT").putExtra("truckType", "MB");
        LogisticsPlaceOrderActivity order = Robolectric.buildActivity(LogisticsPlaceOrderActivity.class, fromTypes).setup().get();

        order.findViewById(R.id.commonRouteLy).performClick();
        LogisticsCommonRouteListActivity list = Steps.follow(order, LogisticsCommonRouteListActivity.class);
        final CommonPathsListView routes = list.findViewById(R.id.pathsLv);
        // The backend starts with one saved route for this user.
        TestSupport.waitFor("my saved routes", () -> routes.getCount() == 1);
        assertEquals("福田到北站", routeName(routes, 0));

        // add: a name is needed first
        list.findViewById(R.id.addnewrouteBt).performClick();
        LogisticsCommonPathAddAcitvity add = Steps.follow(list, LogisticsCommonPathAddAcitvity.class);
        // Saving with an empty name only shows a toast; the add screen stays open.
        add.findViewById(R.id.saveBtn).performClick();
        assertEquals("请输入路线名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.pathNameEt)).setText("华强北到机场");
        PathsListView stops = add.findViewById(R.id.pathLv);
        // Rows 0 and 1 of the add screen's stop list become the route's two stops, each set
        // through pickStop.
        pickStop(add, stops, 0, "华强北", "张三", "13800000001");
        pickStop(add, stops, 1, "深圳宝安国际机场", "冯收货", "13700000004");
        add.findViewById(R.id.saveBtn).performClick();
        TestSupport.waitFor("the route added", add::isFinishing);
        // The add screen's result is handed back to the list, which reloads and shows the new
        // route after the existing one, at position 1.
        Steps.returnResult(list, add);
        TestSupport.waitFor("the list reloaded", () -> routes.getCount() == 2);
        assertEquals("华强北到机场", routeName(routes, 1));

        // edit: in edit mode a tap opens the route
        TextView edit = ((TitleBarView) list.findViewById(R.id.addroutetitleBar)).getRightTv();
        edit.performClick();
        // Position 1 is the route just added; in edit mode the tap opens it in the same add
        // screen.
        routes.performItemClick(null, 1, 1);
        LogisticsCommonPathAddAcitvity modify = Steps.follow(list, LogisticsCommonPathAddAcitvity.class);
        ((EditText) modify.findViewById(R.id.pathNameEt)).setText("华强北到宝安机场");
        modify.findViewById(R.id.saveBtn).performClick();
        TestSupport.waitFor("the route changed", modify::isFinishing);
        Steps.returnResult(list, modify);
        // The test waits for the new name at the same position, which shows the change was saved
        // rather than added as a new route.
        TestSupport.waitFor("the list reloaded", () -> "华强北到宝安机场".equals(routeName(routes, 1)));

        // delete the first route, after confirming
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the rows laid out
        // getChildAt needs the idle frame above. The delete button belongs to row 0, the route
        // that was there at the start.
        routes.getChildAt(0).findViewById(R.id.delBtn).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getConfirmBtn().performClick();
        // The route is deleted only after the confirm dialog's button is pressed, so the count
        // drops from 2 to 1 here.
        TestSupport.waitFor("the route deleted", () -> routes.getCount() == 1);
        // find gives null when no entry has that routeName, so this checks that the route is gone
        // on the server, not just from the list.
        assertNull(BackendServer.find(server.db.getJSONObject("logistics").getJSONArray("routes"), "routeName", "福田到北站"));

        // use the remaining route for the order, which is then priced
        edit.performClick();
        // After the delete, position 0 is the edited route. Pressing the title bar text again
        // first makes this tap choose the route instead of opening it.
        routes.performItemClick(null, 0, 0);
        // The list's result goes back to the order form, which fills its stops from the route, so
        // row 1 is the airport stop.
        Steps.returnResult(order, list);
        PathsListView orderStops = order.findViewById(R.id.pathsLv);
        assertEquals("深圳宝安国际机场", orderStops.getLocationInfos().get(1).getPoiName());
        final TextView price = order.findViewById(R.id.priceTv);
        // The form reads 0 until it has priced the route's stops.
        TestSupport.waitFor("the estimate", () -> !"0".equals(price.getText().toString()));
    }

    private static String routeName(ListView routes, int position) {
        // Rows of the route list are CommonPathInfo items; their name is what the list shows.
        return ((CommonPathInfo) routes.getItemAtPosition(position)).getName();
    }

    /** Sets stop row of the route on screen to the first place found by name, with a contact. */
    private static void pickStop(Activity screen, PathsListView stops, int row, String place, String name, String phone) throws Exception {
        // Tapping the row starts the stop screen from screen. This helper works both for the add
        // screen and for any other screen with a PathsListView.
        Steps.tap(stops.getChildAt(row));
        LogisticsSendCargoActivity stop = Steps.follow(screen, LogisticsSendCargoActivity.class);
        ((EditText) stop.findViewById(R.id.placeSearchEt)).setText(place);
        final ListView tips = stop.findViewById(R.id.poiLv);
        // The first tip must match place exactly, so a tip left over from a partial search is
        // never picked.
        TestSupport.waitFor("input tips", () -> tips.getCount() > 0 && place.equals(((com.lorvetro.evop.framework.amap.LocationInfo) tips.getItemAtPosition(0)).getPoiName()));
        tips.performItemClick(null, 0, 0);
        ((EditText) stop.findViewById(R.id.nameEt)).setText(name);
        ((EditText) stop.findViewById(R.id.phoneEt)).setText(phone);
        stop.findViewById(R.id.submitBtn).performClick();
        // The stop is handed back to whichever screen opened it, and that screen fills the stop's
        // row.
        Steps.returnResult(screen, stop);
    }
}
