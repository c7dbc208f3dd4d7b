/*
 * Rates a finished shipment end to end for a logged-in user. The order manager's finished tab
 * lists two orders, and the first opens its detail. The detail's grade button opens the rating
 * screen, and a submitted rating is written into the BackendServer's logistics orders. Each next
 * screen comes from Steps.follow, given the previous screen and the expected class. Reopening the
 * same row checks that the detail now shows the stored rating and disables the button, so the
 * order must be unrated when the test starts.
 */
package com.lorvetro.evop.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.logistics.ui.LogisticsGradeAcitvity;
import com.lorvetro.evop.logistics.ui.LogisticsOrderDetailActivity;
import com.lorvetro.evop.logistics.ui.LogisticsOrderManageActivity;
import com.lorvetro.evop.ui.view.GradeStarsView;
import com.lorvetro.evop.ui.view.NavigationTabStrip;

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

/** Rate a delivered shipment from its detail's 去评价; the detail then shows the rating. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsGradeTest {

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
    public void rateADeliveredShipment() throws Exception {
        Intent grid = new Intent(RuntimeEnvironment.getApplication(), LogisticsOrderManageActivity.class);
        LogisticsOrderManageActivity manage = Robolectric.buildActivity(LogisticsOrderManageActivity.class, grid).setup().get();
        ((NavigationTabStrip) manage.findViewById(R.id.ntabStrip)).selectIndex(1);
        // The finished tab's fragment is added only once that tab is selected, so the test waits
        // until the manager holds two fragments.
        TestSupport.waitFor("the finished tab", () -> manage.getSupportFragmentManager().getFragments().size() == 2);
        // Index 1 is the finished tab's fragment, added after the first tab's.
        final ListView finished = manage.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.orderLv);
        TestSupport.waitFor("finished orders", () -> finished.getCount() == 2);
        finished.performItemClick(null, 0, 0); // WL20261128002, signed, not rated yet

        LogisticsOrderDetailActivity detail = Steps.follow(manage, LogisticsOrderDetailActivity.class);
        final View gradeBtn = detail.findViewById(R.id.gradeBtn);
        // The button is enabled, and its parent shown, only after the detail's rating lookup
        // returns, so both are awaited.
        TestSupport.waitFor("the rating looked up", () -> gradeBtn.isEnabled() && ((View) gradeBtn.getParent()).getVisibility() == View.VISIBLE);
        gradeBtn.performClick();

        LogisticsGradeAcitvity grade = Steps.follow(detail, LogisticsGradeAcitvity.class);
        grade.findViewById(R.id.submitBtn).performClick();
        // Submitting with no star chosen is refused with a toast and leaves the screen open.
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
        ((GradeStarsView) grade.findViewById(R.id.ratingBar)).getChildAt(3).performClick();
        assertEquals("满意", ((TextView) grade.findViewById(R.id.pointDescTv)).getText().toString());
        ((EditText) grade.findViewById(R.id.contentEt)).setText("准时送达，司机很专业");
        grade.findViewById(R.id.submitBtn).performClick();
        // isFinishing serves as the Callable<Boolean> condition; the screen closes only after the
        // server accepts the rating.
        TestSupport.waitFor("the rating saved", grade::isFinishing);
        assertEquals("评分成功", ShadowToast.getTextOfLatestToast());
        // BackendServer.find picks the stored order whose orderNo matches, from the server's
        // in-memory logistics orders.
        JSONObject stored = BackendServer.find(server.db.getJSONObject("logistics").getJSONArray("orders"), "orderNo", "WL20261128002");
        assertEquals(4, stored.getJSONObject("vote").getInt("voteLevel"));

        // opened again, the detail shows the rating and offers no second one
        finished.performItemClick(null, 0, 0);
        LogisticsOrderDetailActivity again = Steps.follow(manage, LogisticsOrderDetailActivity.class);
        final TextView content = again.findViewById(R.id.contentTv);
        TestSupport.waitFor("the rating shown", () -> content.getText().toString().equals("更多意见：准时送达，司机很专业"));
        assertEquals("4分", ((TextView) again.findViewById(R.id.pointTv)).getText().toString());
        // A rated order leaves the grade button disabled, so no second rating can be started.
        assertFalse(again.findViewById(R.id.gradeBtn).isEnabled());
    }
}
