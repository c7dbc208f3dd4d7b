/*
 * Rates an arrived trip from the order list: row 0 opens SpecialMyTripActivity, its score button
 * opens SpecialGradeAcitvity, and the stars, the comment and the submit on that screen are used in
 * turn. The last checks read the backend's records directly, so they show that the submit reached
 * the backend and not only that the toast appeared.
 */
package com.lorvetro.evop.specialcar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.specialcar.ui.OrderMgrActivity;
import com.lorvetro.evop.specialcar.ui.SpecialGradeAcitvity;
import com.lorvetro.evop.specialcar.ui.SpecialMyTripActivity;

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

/** 专车订单 → the arrived trip → 评价: stars and a comment, then the trip is rated and finished. */
@RunWith(RobolectricTestRunner.class)
public class RateTripTest {

    /**
     * Created fresh for each test; the state change and the rating below are stored in this
     * instance's db.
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
    public void rateTheTrip() throws Exception {
        OrderMgrActivity orders = Robolectric.buildActivity(OrderMgrActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderMgrActivity.class)).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.orderLv);
        list.performItemClick(Screens.row(list, 0), 0, 0);
        SpecialMyTripActivity trip = Screens.next(orders, SpecialMyTripActivity.class);
        // Polls until scoreBt is visible, so the click below acts on the loaded trip.
        TestSupport.waitFor("the trip", () -> trip.findViewById(R.id.scoreBt).getVisibility() == View.VISIBLE);
        assertEquals("已到达目的地", ((TextView) trip.findViewById(R.id.statusTv)).getText().toString());
        trip.findViewById(R.id.scoreBt).performClick();

        SpecialGradeAcitvity grade = Screens.next(trip, SpecialGradeAcitvity.class);
        final ViewGroup stars = (ViewGroup) grade.findViewById(R.id.ratingBar);
        // Lays the whole window out first, then polls until ratingBar has its five star children.
        Screens.layout(grade.getWindow().getDecorView());
        TestSupport.waitFor("the stars", () -> stars.getChildCount() == 5);
        // Child index 3 is the fourth star, which the screen shows as 4分 and 满意.
        stars.getChildAt(3).performClick();
        assertEquals("4分", ((TextView) grade.findViewById(R.id.pointTv)).getText().toString());
        assertEquals("满意", ((TextView) grade.findViewById(R.id.pointDescTv)).getText().toString());
        ((EditText) grade.findViewById(R.id.contentEt)).setText("司机很准时");
        grade.findViewById(R.id.submitBtn).performClick();
        // The grade screen finishes once the submit has completed, and only then is the toast
        // read.
        TestSupport.waitFor("the rating", grade::isFinishing);
        assertEquals("评分成功！", ShadowToast.getTextOfLatestToast());

        assertEquals(10, Screens.order(server, 1003).getInt("orderState"));
        // Finds the rating whose orderId is the string "1003"; its score equals the fourth star's
        // 4.
        JSONObject rating = stubserver.BackendServer.find(server.db.getJSONObject("specialcar").getJSONArray("ratings"), "orderId", "1003");
        assertEquals(4, rating.getInt("serviceScore"));
        assertEquals("司机很准时", rating.getString("comments"));
    }
}
