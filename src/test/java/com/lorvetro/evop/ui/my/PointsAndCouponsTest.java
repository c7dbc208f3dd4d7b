/*
 * Drives the points-exchange and coupon screens end to end against a stub backend that is started
 * before each test and stopped after it. Each test logs in, taps a My-grid module by its label,
 * builds the activity from the intent that tap started, and polls until the list data has arrived
 * before asserting. The exchange test covers an empty amount, an amount above the balance and a
 * successful exchange. The coupon test uses one coupon and then opens its detail page.
 */
package com.lorvetro.evop.ui.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.bis.ui.common.WebViewActivity;
import com.lorvetro.evop.ui.MainActivity;
import com.lorvetro.evop.ui.view.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** From the My grid, exchange points and read their history; use my coupons. */
@RunWith(RobolectricTestRunner.class)
public class PointsAndCouponsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        TestSupport.login("zhangsan");
    }

    /**
     * JUnit runs this after a failing test as well, so the server from setUp is always stopped.
     */
    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    /** Taps the My grid's module with this name and returns the intent it starts. */
    private static Intent openModule(String name) throws Exception {
        MainActivity main = MyTabTest.openMyTab();
        MyModuleGridView grid = (MyModuleGridView) main.findViewById(R.id.moduleGv);
        // Null cells are skipped, and only the first cell whose name equals the label is clicked,
        // so the returned intent is the one that click started.
        for (int i = 0; i < grid.getCount(); i++) {
            if (grid.getItem(i) != null && name.equals(grid.getItem(i).getName())) {
                grid.performItemClick(null, i, i);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // Reached only when no cell carries the label, so a missing module fails here rather than
        // later with a null intent.
        throw new AssertionError("no module " + name);
    }

    /**
     * The cast fails if the newest dialog is not a ConfirmDialog, so call this only right after an
     * action that opens one.
     */
    private static void confirm() {
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getConfirmBtn().performClick();
    }

    /**
     * getView with a null convertView inflates a fresh row from the adapter's current data, so it
     * reflects updates even if the list has not laid out again.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void exchangePointsAndSeeTheHistory() throws Exception {
        // Robolectric does not start activities by itself, so the intent captured from the grid is
        // handed to buildActivity.
        PointsActivity points = Robolectric.buildActivity(PointsActivity.class, openModule("积分兑换")).setup().get();
        TextView total = (TextView) points.findViewById(R.id.totalPointsTv);
        ListView history = (ListView) points.findViewById(R.id.pointsLv);
        // The total and the rows below are only valid once the history has loaded, so the test
        // waits for all 6 rows first.
        TestSupport.waitFor("the history", () -> history.getAdapter().getCount() == 6);
        assertEquals("120分", total.getText().toString());
        assertEquals("穿梭巴士", rowText(history, 0, R.id.typeNameTv));

        EditText pointsEt = (EditText) points.findViewById(R.id.pointsEt);
        Button exchange = (Button) points.findViewById(R.id.exchangeBtn);
        // With the field empty the toast is checked at once, without a wait or a confirm, so the
        // check runs before any dialog or request.
        exchange.performClick();
        assertEquals("请输入要兑换的积分数", ShadowToast.getTextOfLatestToast());

        pointsEt.setText("500");
        exchange.performClick();
        confirm();
        // 500 exceeds the 120-point balance, so after confirming, the refusal toast reports the
        // current balance and the total stays unchanged.
        TestSupport.waitFor("the refusal", () -> "积分不足，当前积分120分".equals(ShadowToast.getTextOfLatestToast()));

        pointsEt.setText("50");
        exchange.performClick();
        confirm();
        // Exchanging 50 of 120 leaves 70; the total label is the signal that the exchange round
        // trip finished.
        TestSupport.waitFor("the exchange", () -> total.getText().toString().equals("70分"));
        ConfirmDialog done = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("您已成功兑换50积分", ((TextView) done.findViewById(R.id.contentTv)).getText().toString());
        // The history grew from 6 to 7, and the new entry is row 0, so the list shows the newest
        // entry first.
        assertEquals(7, history.getAdapter().getCount());
        assertEquals("积分兑换", rowText(history, 0, R.id.typeNameTv));
        assertEquals("-50分", rowText(history, 0, R.id.pointsTv));
    }

    @Test
    public void useACouponAndOpenItsDetail() throws Exception {
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, openModule("优惠券")).setup().get();
        ListView list = (ListView) coupons.findViewById(R.id.couponLv);
        // Row 0 is an unused coupon and row 1 an already used one; both facts are checked below.
        TestSupport.waitFor("my coupons", () -> list.getAdapter().getCount() == 2);
        View unused = list.getAdapter().getView(0, null, list);
        assertEquals("使用", ((Button) unused.findViewById(R.id.useBtn)).getText().toString());
        assertEquals("已使用", rowText(list, 1, R.id.useBtn));

        // The click goes to a freshly inflated row view, which works because the adapter sets the
        // button's listener in getView.
        unused.findViewById(R.id.useBtn).performClick();
        confirm();
        TestSupport.waitFor("the use", () -> "您已使用专车10元代金券".equals(ShadowToast.getTextOfLatestToast()));
        // Re-inflating row 0 shows that the adapter's data, not just the old view, now marks the
        // coupon as used.
        assertEquals("已使用", rowText(list, 0, R.id.useBtn));
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.useTimeTv).getVisibility());

        // Tapping the row opens a WebViewActivity whose URL is the server base URL plus a detail
        // path ending in the coupon's id, 1.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(coupons).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("专车10元代金券", detail.getStringExtra("title"));
        assertEquals(server.baseUrl() + "gmc-api/coupons/detail/1.html", detail.getStringExtra("url"));
    }
}
