/*
 * Walks the passenger's car call under Robolectric, through one activity and the screens it
 * starts. The start comes from the device location, and the end is chosen from search tips. A
 * passenger count is entered in a dialog, and the passenger and approver are set on a screen that
 * returns a result. Picking a car type prices the route. Submit is tried once early to show the
 * client refusing it. At the end, the order the server stored is checked field by field against
 * what was entered, including the price shown.
 */
package com.lorvetro.evop.specialcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.bis.ui.amap.SearchLocationActivity;
import com.lorvetro.evop.specialcar.ui.OrderMgrActivity;
import com.lorvetro.evop.specialcar.ui.SpecialCarActivity;
import com.lorvetro.evop.specialcar.ui.SpecialCarUserActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Call a car from the home grid's 叫车: start from the fix, end by search, passengers, passenger and approver, car type and price, submit. */
@RunWith(RobolectricTestRunner.class)
public class CallCarTest {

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
    public void callACarAndSubmitTheOrder() throws Exception {
        SpecialCarActivity activity = Robolectric.buildActivity(SpecialCarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpecialCarActivity.class)).setup().get();
        final TextView startTv = (TextView) activity.findViewById(R.id.startPlaceTv);
        // The start text arrives asynchronously from the location fix, with a marker suffix
        // appended after the place name, hence the wait rather than an assertion.
        TestSupport.waitFor("the start from the device's fix", () -> startTv.getText().toString().equals("深圳市民中心[当前位置]"));

        // the end by name on the search screen
        activity.findViewById(R.id.endPlaceBtn).performClick();
        SearchLocationActivity search = Screens.next(activity, SearchLocationActivity.class);
        ((EditText) search.findViewById(R.id.placeSearchEt)).setText("深圳北站");
        android.widget.ListView tips = (android.widget.ListView) search.findViewById(R.id.poiLv);
        TestSupport.waitFor("input tips", () -> tips.getAdapter().getCount() > 0);
        // A null view is enough because only position 0 is used to pick the first tip. Picking it
        // finishes the search screen, the end text is then set, and the route is planned before
        // the submit panel shows.
        tips.performItemClick(null, 0, 0);
        // Captured here so the later wait and the final fee comparison read the same view.
        final TextView priceTv = (TextView) activity.findViewById(R.id.priceTv);
        TestSupport.waitFor("the route", () -> search.isFinishing()
                && activity.findViewById(R.id.orderSubmitView).getVisibility() == android.view.View.VISIBLE);
        assertEquals("深圳北站", ((TextView) activity.findViewById(R.id.endPlaceTv)).getText().toString());

        // a missing passenger count is refused before anything is sent
        activity.findViewById(R.id.submitBtn).performClick();
        assertEquals("请填写搭乘人数", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ridershipBtn).performClick();
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.editText)).setText("2");
        count.findViewById(R.id.confirmBtn).performClick();
        // The dialog's number is shown with the 人 suffix, so entering 2 displays 2人, and the
        // stored order later carries passengerNum 2.
        assertEquals("2人", ((TextView) activity.findViewById(R.id.ridershipTv)).getText().toString());

        // passenger and approver
        activity.findViewById(R.id.carUserBtn).performClick();
        // The passenger screen is started for a result with request code 100. Robolectric records
        // the start but does not run the screen, so the test builds SpecialCarUserActivity itself
        // from the recorded intent.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, forResult.requestCode);
        // The same start also sits on the plain started-activity queue. Taking it off keeps the
        // later check for the next started activity from seeing it.
        shadowOf(activity).getNextStartedActivity();
        SpecialCarUserActivity user = Robolectric.buildActivity(SpecialCarUserActivity.class, forResult.intent).setup().get();
        // The passenger field comes prefilled, so only the reason and the approver need entering.
        assertEquals("张三", ((TextView) user.findViewById(R.id.carUserEt)).getText().toString());
        user.findViewById(R.id.confirmBtn).performClick();
        // Confirming without a reason is refused with a toast.
        assertEquals("请填写用车原因", ShadowToast.getTextOfLatestToast());
        ((EditText) user.findViewById(R.id.carUserReasonEt)).setText("客户拜访");
        user.findViewById(R.id.carUserApproverBtn).performClick();
        // The approvers are loaded from the server into a popup window, so the wait is for that
        // popup before its first entry is picked.
        TestSupport.waitFor("approvers", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        Screens.pickFromPopup(0);
        assertEquals("李四", ((TextView) user.findViewById(R.id.carUserApproverBtn)).getText().toString());
        user.findViewById(R.id.confirmBtn).performClick();
        assertTrue(user.isFinishing());
        // Robolectric does not deliver results by itself. The result intent set by the finished
        // screen is handed back by hand, with RESULT_OK and the original request intent.
        shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(user).getResultIntent());
        assertEquals("张三", ((TextView) activity.findViewById(R.id.carUserTv)).getText().toString());

        // car type, then the price for the route's length
        activity.findViewById(R.id.carTypeSelectBtn).performClick();
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final RecyclerView typeList = (RecyclerView) types.getContentView().findViewById(R.id.carTypeSelectRv);
        // getChildAt(0) needs laid-out children, so Screens.layout runs on the popup content
        // before the first car type is clicked.
        Screens.layout(types.getContentView());
        typeList.getChildAt(0).performClick();
        // The price text reads 0 until a car type and the route's length produce a fee.
        TestSupport.waitFor("the price", () -> !priceTv.getText().toString().equals("0"));
        assertEquals("舒适型", ((TextView) activity.findViewById(R.id.carTypeSelectTv)).getText().toString());

        // The shown price is kept and compared with the stored orderFee within 0.001.
        double price = Double.parseDouble(priceTv.getText().toString());
        // Empties the started-activity queue so that, after submit, peek and get see only the
        // order list screen.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the permission requests started before
        }
        activity.findViewById(R.id.submitBtn).performClick();
        // Submit completes asynchronously; starting the order list screen is the sign that it
        // succeeded.
        TestSupport.waitFor("the order", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OrderMgrActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The new order is stored as 1005 with orderState 1, and auditPerson "2" for the approver
        // picked from the popup.
        JSONObject order = Screens.order(server, 1005);
        assertEquals(1, order.getInt("orderState"));
        assertEquals("2", order.getString("auditPerson"));
        assertEquals("深圳市民中心", order.getString("startPoint"));
        assertEquals("深圳北站", order.getString("endPoint"));
        assertEquals(2, order.getInt("passengerNum"));
        assertEquals("客户拜访", order.getString("useReason"));
        assertEquals(price, order.getDouble("orderFee"), 0.001);
    }
}
