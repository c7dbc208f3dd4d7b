/*
 * Exercises the rider's ticket flows under Robolectric: buying and paying, opening a ticket's QR
 * code, the ticket records with deletion, and rating a ride. Each test starts a stub backend, pins
 * the device location with DeviceFix and logs in as "zhangsan"; tearDown stops the server and
 * resets the location. Screens are reached from the hub, and records() opens the records module.
 * Each next screen is built from the intent the previous one started. Results are checked on
 * screen and in the backend's JSON tables through ticket() and payment(), which read under the db
 * lock. weChatResult delivers a PayResp with a chosen errCode to WXPayEntryActivity and drains the
 * main looper so the app reacts before the next assertion.
 */
package com.lorvetro.evop.shuttlebus;

import static com.lorvetro.evop.shuttlebus.LinesTest.click;
import static com.lorvetro.evop.shuttlebus.LinesTest.hub;
import static com.lorvetro.evop.shuttlebus.LinesTest.indexOf;
import static com.lorvetro.evop.shuttlebus.LinesTest.next;
import static com.lorvetro.evop.shuttlebus.LinesTest.row;
import static com.lorvetro.evop.shuttlebus.LinesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.location.DeviceFix;
import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.shuttlebus.user.ui.PaySuccessActivity;
import com.lorvetro.evop.shuttlebus.user.ui.ShuttleBusActivity;
import com.lorvetro.evop.shuttlebus.user.ui.ShuttleBusGradeActivity;
import com.lorvetro.evop.shuttlebus.user.ui.ShuttleBusQrcodeActivity;
import com.lorvetro.evop.ui.view.GradeStarsView;
import com.lorvetro.evop.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.Shuttle;

/** Buy and pay a ticket, show its QR code, the ticket records, rating a ride. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {

    /**
     * One backend per test; ticket() and payment() read its db.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        // The location is fixed before login, so every run sees the same nearby lines.
        DeviceFix.set(22.543099, 114.057868);
        TestSupport.login("zhangsan");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
        // Clears the fixed location so it does not leak into later tests.
        DeviceFix.reset();
    }

    /**
     * Buying a ticket on a paid line opens the payment; the WeChat order leaves it unpaid
     * until WeChat's own result (given here by the test) reports the payment, then "购票成功" and
     * "立即使用" shows its QR code.
     */
    @Test
    public void buyAndPayTicket() throws Exception {
        ShuttleBusActivity hub = hub();
        final ListView lines = (ListView) hub.findViewById(R.id.shuttlebuslist);
        // The hub lists six nearby lines once the backend answers.
        TestSupport.waitFor("near lines", () -> lines.getAdapter().getCount() == 6);
        // The row is found by its texts, not by position, so the test does not depend on the order
        // of nearby lines.
        row(lines, indexOf(lines, "1号线", "下一站：莲花山站")).findViewById(R.id.buyTicketBtn).performClick();
        // Buying first goes through the backend, so the test waits until the payment screen has
        // been started.
        TestSupport.waitFor("payment", () -> shadowOf(hub).peekNextStartedActivity() != null);
        Activity payment = next(hub);
        View screen = payment.getWindow().getDecorView();
        assertEquals("2.0元", text(screen, R.id.priceTv));
        assertEquals("会展中心站 ➞ 莲花山站", text(screen, R.id.startPlaceTv));
        // The order number shown on screen is the key for the backend lookups that follow.
        String orderId = text(screen, R.id.orderNoTv);
        // A freshly bought ticket is stored with useState 1, meaning still unpaid.
        assertEquals(1, ticket(orderId).getInt("useState"));

        payment.findViewById(R.id.payBtn).performClick();
        // Pressing pay creates a payments entry for this order on the backend; its presence is the
        // sign that the prepay request was made.
        TestSupport.waitFor("prepay order", () -> payment(orderId) != null);
        // Runs everything posted to the main thread, so the checks below see the app after it has
        // settled and not mid-request.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // WeChat is not there: nothing reports the payment, the ticket stays unpaid and the screen waits
        assertEquals(1, ticket(orderId).getInt("useState"));
        assertFalse(payment.isFinishing());

        // WeChat's answers: a cancelled payment changes nothing, a paid one (notice to the backend,
        // result to the app) opens 购票成功
        weChatResult(-2);
        assertFalse(payment.isFinishing());
        // The backend is notified first, so the order is already paid there when errCode 0 is
        // delivered next.
        Shuttle.wxPayNotify(server, orderId);
        weChatResult(0);
        // Asserted at once, with no wait, because weChatResult idles the main looper after
        // delivering the response.
        assertTrue(payment.isFinishing());
        Activity success = next(payment);
        assertTrue(success instanceof PaySuccessActivity);
        success.findViewById(R.id.useBtn).performClick();
        TestSupport.waitFor("QR code", () -> shadowOf(success).peekNextStartedActivity() != null);
        assertTrue(next(success) instanceof ShuttleBusQrcodeActivity);
        // After "立即使用" the stored ticket has useState 3.
        assertEquals(3, ticket(orderId).getInt("useState"));
    }

    /** A paid ticket in the records, "使用": its boarding QR code drawn under the advert. */
    @Test
    public void showTicketQrcode() throws Exception {
        Activity records = records();
        final ListView tickets = (ListView) records.findViewById(R.id.shuttlebusrecordlist);
        // The records list holds three tickets.
        TestSupport.waitFor("tickets", () -> tickets.getAdapter().getCount() == 3);
        View paid = row(tickets, indexOf(tickets, "1号线", "已支付"));
        paid.findViewById(R.id.useBtn).performClick();
        TestSupport.waitFor("QR code", () -> shadowOf(records).peekNextStartedActivity() != null);
        Activity qrcode = next(records);
        final ImageView code = (ImageView) qrcode.findViewById(R.id.ivbarcode);
        TestSupport.waitFor("drawn", () -> code.getDrawable() instanceof BitmapDrawable);
        // Requires a real bitmap over 100 pixels wide.
        assertTrue(((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() > 100);
        // The loading view is hidden once the code is drawn.
        assertEquals(View.GONE, qrcode.findViewById(R.id.loadingView).getVisibility());
        // the ticket is drawn: the record now offers it for use, with its time left
        View drawn = row(tickets, indexOf(tickets, "1号线", "未使用"));
        // The drawn ticket's row now shows its time left.
        assertEquals(View.VISIBLE, drawn.findViewById(R.id.deadTimeTv).getVisibility());
    }

    /** The ticket records with their states; a rated ride's record is deleted after confirming. */
    @Test
    public void ticketRecordsAndDelete() throws Exception {
        Activity records = records();
        final ListView tickets = (ListView) records.findViewById(R.id.shuttlebusrecordlist);
        TestSupport.waitFor("tickets", () -> tickets.getAdapter().getCount() == 3);
        // newest first: paid, rated, used
        assertEquals("已支付", text(row(tickets, 0), R.id.useStatusTv));
        assertEquals("已评分", text(row(tickets, 1), R.id.useStatusTv));
        assertEquals("已使用", text(row(tickets, 2), R.id.useStatusTv));
        assertEquals("（华强北站 ➞ 深圳站）", text(row(tickets, 1), R.id.startStationTv));
        // The paid ticket offers no delete button; the rated one at row 1 does.
        assertEquals(View.GONE, row(tickets, 0).findViewById(R.id.deleteBtn).getVisibility());

        row(tickets, 1).findViewById(R.id.deleteBtn).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Deletion only happens after the dialog's confirm button.
        dialog.findViewById(R.id.confirmBtn).performClick();
        TestSupport.waitFor("deleted", () -> tickets.getAdapter().getCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The backend kept two of its three tickets.
        assertEquals(2, server.db.getJSONObject("shuttle").getJSONArray("tickets").length());
    }

    /**
     * Rate a used ride ("评价"): the aspects must be rated first; then the record shows it
     * rated and opens the rating.
     */
    @Test
    public void rateRide() throws Exception {
        Activity records = records();
        final ListView tickets = (ListView) records.findViewById(R.id.shuttlebusrecordlist);
        TestSupport.waitFor("tickets", () -> tickets.getAdapter().getCount() == 3);
        // Row 2 is the used ride, the only one offering a rating here.
        row(tickets, 2).findViewById(R.id.gradeBtn).performClick();
        Intent rate = shadowOf(records).getNextStartedActivity();
        // Built by hand from the started intent so the same intent can be handed back with the
        // result below.
        Activity grade = Robolectric.buildActivity(ShuttleBusGradeActivity.class, rate).setup().get();
        grade.findViewById(R.id.submitBtn).performClick();
        // Submitting before any stars are set names the first aspect still unrated.
        assertEquals("请对服务态度进行评分", ShadowToast.getTextOfLatestToast());

        LinearLayout aspects = (LinearLayout) grade.findViewById(R.id.gradeLayout);
        // Star counts for the first three aspects, in order.
        int[] stars = {5, 4, 3};
        for (int i = 0; i < stars.length; i++) {
            GradeStarsView bar = (GradeStarsView) aspects.getChildAt(i).findViewById(R.id.ratingBar);
            // Taps star number n, child n-1, so the first aspect gets 5 stars, the second 4 and
            // the third 3.
            bar.getChildAt(stars[i] - 1).performClick();
        }
        ((EditText) grade.findViewById(R.id.contentEt)).setText("车内很干净");
        grade.findViewById(R.id.submitBtn).performClick();
        TestSupport.waitFor("rated", grade::isFinishing);
        assertEquals("评分成功", ShadowToast.getTextOfLatestToast());
        // Returns the rating screen's result to the records, which then marks the row as rated.
        shadowOf(records).receiveResult(rate, shadowOf(grade).getResultCode(), shadowOf(grade).getResultIntent());
        assertEquals("已评分", text(row(tickets, 2), R.id.useStatusTv));

        click(tickets, 2);
        Activity rating = next(records);
        final LinearLayout levels = (LinearLayout) rating.findViewById(R.id.gradeLayout);
        // The rating view lists four children in its layout.
        TestSupport.waitFor("rating", () -> levels.getChildCount() == 4);
        // Child 1 shows the 4 stars given to the second aspect.
        assertEquals("4分", text(levels.getChildAt(1), R.id.pointTv));
        assertEquals("更多意见：车内很干净", text(rating.getWindow().getDecorView(), R.id.remarkTv));
    }

    /**
     * Position 2 of the hub's module grid opens the ticket records.
     */
    private Activity records() {
        ShuttleBusActivity hub = hub();
        GridView modules = (GridView) hub.findViewById(R.id.modGv);
        modules.performItemClick(modules.getAdapter().getView(2, null, modules), 2, 2);
        return next(hub);
    }

    private void weChatResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // A new payment-result activity is only created, not shown, and onResp is called on it
        // directly with the given code.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
        // Drains the main looper so whatever the response posts has run before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private JSONObject ticket(String orderId) throws Exception {
        // Reads under the db's monitor, like payment(); null comes back if the order is not in the
        // table.
        synchronized (server.db) {
            return BackendServer.find(server.db.getJSONObject("shuttle").getJSONArray("tickets"), "orderId", orderId);
        }
    }

    private JSONObject payment(String orderId) throws Exception {
        synchronized (server.db) {
            return BackendServer.find(server.db.getJSONObject("shuttle").getJSONArray("payments"), "orderId", orderId);
        }
    }
}
