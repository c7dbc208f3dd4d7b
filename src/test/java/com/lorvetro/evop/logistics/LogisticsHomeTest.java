/*
 * Starts the logistics home activity on its own and checks where each labelled entry leads. The
 * two action entries open their own activities, and the five info labels all open the shared web
 * view with the label as its title. Every click is paired with exactly one read of the next
 * started intent.
 */
package com.lorvetro.evop.logistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.bis.ui.common.WebViewActivity;
import com.lorvetro.evop.logistics.ui.LogisticsCartypeuporderActivity;
import com.lorvetro.evop.logistics.ui.LogisticsHomeAcitvity;
import com.lorvetro.evop.logistics.ui.LogisticsOrderManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The logistics home (home banner) leads to shipping, the orders and the info pages. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsHomeTest {

    @Test
    public void homeOpensShippingOrdersAndInfoPages() {
        Intent banner = new Intent(RuntimeEnvironment.getApplication(), LogisticsHomeAcitvity.class);
        LogisticsHomeAcitvity home = Robolectric.buildActivity(LogisticsHomeAcitvity.class, banner).setup().get();
        // The shadow queues every started intent, and getNextStartedActivity removes the oldest
        // one. Each click must therefore be asserted before the next click, or the intents would
        // be matched to the wrong labels.
        ShadowActivity shadow = shadowOf(home);

        TestSupport.viewWithText(home.getWindow().getDecorView(), "发货").performClick();
        assertEquals(LogisticsCartypeuporderActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        TestSupport.viewWithText(home.getWindow().getDecorView(), "我的订单").performClick();
        assertEquals(LogisticsOrderManageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Each label is used twice: to find the view, and as the expected title extra. Changing a
        // label here changes both the lookup and the check.
        String[] pages = {"优惠信息", "收费标准", "合作伙伴", "售后服务", "企业简介"};
        for (String page : pages) {
            TestSupport.viewWithText(home.getWindow().getDecorView(), page).performClick();
            Intent web = shadow.getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(page, web.getStringExtra("title"));
            // Only the charging-standard page has its url checked; the other pages are checked for
            // their screen and title only.
            if (page.equals("收费标准")) {
                assertEquals("http://www.freight-site.example/wl-mobile/statics/chargingStandard.html", web.getStringExtra("url"));
            }
        }
    }
}
