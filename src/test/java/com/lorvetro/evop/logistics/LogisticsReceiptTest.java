/*
 * Opens the finished tab of the order list and goes from the first finished order's detail to its
 * receipts, through the title bar's right text. It then checks that tapping the first receipt
 * image opens the image viewer with a title and a non-empty local file. The backend server is
 * started and logged in before the test and stopped after.
 */
package com.lorvetro.evop.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.bis.ui.common.ImageViewActivity;
import com.lorvetro.evop.logistics.ui.LogistcsReceiptActivity;
import com.lorvetro.evop.logistics.ui.LogisticsOrderDetailActivity;
import com.lorvetro.evop.logistics.ui.LogisticsOrderManageActivity;
import com.lorvetro.evop.ui.view.NavigationTabStrip;
import com.lorvetro.evop.ui.view.TitleBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import stubserver.BackendServer;

/** A finished order's delivery receipts, from its detail's 回单, each opened large. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsReceiptTest {

    /**
     * The backend for this test, created fresh in setUp and stopped in tearDown.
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
    public void receiptsOfASignedOrder() throws Exception {
        Intent grid = new Intent(RuntimeEnvironment.getApplication(), LogisticsOrderManageActivity.class);
        LogisticsOrderManageActivity manage = Robolectric.buildActivity(LogisticsOrderManageActivity.class, grid).setup().get();
        ((NavigationTabStrip) manage.findViewById(R.id.ntabStrip)).selectIndex(1);
        // Selecting tab 1 adds a second fragment that holds the finished list, so the test waits
        // for that fragment before reading its view.
        TestSupport.waitFor("the finished tab", () -> manage.getSupportFragmentManager().getFragments().size() == 2);
        final ListView finished = manage.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.orderLv);
        TestSupport.waitFor("finished orders", () -> finished.getCount() == 2);
        finished.performItemClick(null, 0, 0); // WL20261128002, signed

        // The detail is the screen started by the click on row 0 of the finished list.
        LogisticsOrderDetailActivity detail = Steps.follow(manage, LogisticsOrderDetailActivity.class);
        ((TitleBarView) detail.findViewById(R.id.orderdetailtitleBar)).getRightTv().performClick();
        // The receipts screen is started from the detail, not from the list.
        LogistcsReceiptActivity receipts = Steps.follow(detail, LogistcsReceiptActivity.class);
        final ListView list = receipts.findViewById(R.id.lv);
        // The receipts load from the backend, so the test waits for both rows before touching
        // them.
        TestSupport.waitFor("the receipts", () -> list.getCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the rows laid out
        // getChildAt only returns rows that have been laid out; without the idle frame above, it
        // would give null.
        final View first = list.getChildAt(0).findViewById(R.id.receiptIv);
        // The test waits for the listener, not just the view, so the click cannot land before the
        // image is clickable.
        TestSupport.waitFor("the receipt image", first::hasOnClickListeners);

        first.performClick();
        Intent large = shadowOf(receipts).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), large.getComponent().getClassName());
        assertEquals("回单", large.getStringExtra("title"));
        // Here the url extra holds a file path, not a web address. A length above 0 shows that a
        // file with content exists at that path when the viewer opens.
        File image = new File(large.getStringExtra("url"));
        assertTrue(image.length() > 0);
    }
}
