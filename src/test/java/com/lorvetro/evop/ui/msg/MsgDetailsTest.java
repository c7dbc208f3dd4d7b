/*
 * Checks the message details screen for one category, with a user logged in against a freshly
 * seeded backend before each test. open builds MsgDetailsActivity from the same extras the message
 * tab sends, and each test polls the list adapter until the backend's messages have arrived. One
 * test follows a special-car message to the orders screen and then deletes both messages, checking
 * their records on the backend through status. The other test follows a violation message, which
 * starts two activities in turn. status reads the backend's shared JSON store while holding its
 * lock.
 */
package com.lorvetro.evop.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.framework.rentcar.CarInfo;
import com.lorvetro.evop.specialcar.ui.OrderMgrActivity;
import com.lorvetro.evop.ui.mycar.MsgIllegalActivity;
import com.lorvetro.evop.ui.mycar.MyCarInfoActivity;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.TitleBarView;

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

/** The messages of a category; a tap opens the screen of its type; delete them. */
@RunWith(RobolectricTestRunner.class)
public class MsgDetailsTest {

    /**
     * Replaced in every setUp, so status always reads the store of the backend that the current
     * test started.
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
    public void specialCarMessagesOpenOrdersThenDeleteAll() throws Exception {
        MsgDetailsActivity details = open(400, "专车消息");
        final ListView list = (ListView) details.findViewById(R.id.msgLv);
        // The messages load asynchronously; category 400 holds two messages for this user in the
        // seed data.
        TestSupport.waitFor("messages", () -> list.getAdapter().getCount() == 2);
        // The row is requested from the adapter with no view to reuse, so the assertions see a
        // freshly bound view for position 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("您的专车订单已派车，司机王五将准时接您", ((TextView) row.findViewById(R.id.msgTv)).getText().toString());
        assertEquals("2026-12-14 09:30:00", ((TextView) row.findViewById(R.id.datetimeTv)).getText().toString());

        // sub-type 100 opens the special-car orders
        list.performItemClick(null, 0, 0);
        // getNextStartedActivity removes the intent it returns, so a second call would return a
        // different intent or none.
        assertEquals(OrderMgrActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // edit, select all, delete: both are deleted on the server and the list is empty
        TitleBarView titleBar = (TitleBarView) details.findViewById(R.id.titleBar);
        // The title bar's right text switches the screen into edit mode, and the select-all and
        // delete buttons clicked next depend on that mode.
        titleBar.getRightTv().performClick();
        details.findViewById(R.id.allBtn).performClick();
        details.findViewById(R.id.deleteBtn).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getConfirmBtn().performClick();
        // The deletion goes to the backend, so the empty list and the toast are polled together
        // until its answer has been handled.
        TestSupport.waitFor("deleted", () -> list.getAdapter().isEmpty() && "没有消息了".equals(ShadowToast.getTextOfLatestToast()));
        // Messages 1 and 2 are the two rows listed here, and a stored status of 1 marks a message
        // as deleted.
        assertEquals(1, status(1));
        assertEquals(1, status(2));
        assertEquals(View.VISIBLE, details.findViewById(R.id.emptyTv).getVisibility());
        // After the deletion the screen leaves edit mode, so the right text is back to the label
        // that enters it.
        assertEquals("编辑", titleBar.getRightTv().getText().toString());

        // nothing left to edit
        titleBar.getRightTv().performClick();
        // With nothing in the list, the edit tap shows a refusal toast instead of entering edit
        // mode, and the edit bar stays hidden.
        assertEquals("暂无消息，不可编辑", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.editLayout).getVisibility());
    }

    @Test
    public void violationMessageOpensTheCarAndItsViolations() throws Exception {
        MsgDetailsActivity details = open(200, "爱车消息");
        final ListView list = (ListView) details.findViewById(R.id.msgLv);
        // Category 200 holds a single message for this user in the seed data.
        TestSupport.waitFor("messages", () -> list.getAdapter().getCount() == 1);

        // sub-type 800 carries the plate in url: the car's details with its violations on top
        list.performItemClick(null, 0, 0);
        // (the last started comes first)
        Intent violations = shadowOf(details).getNextStartedActivity();
        // The violations screen was started last, so this call returns it first; the next call
        // returns the car details screen.
        assertEquals(MsgIllegalActivity.class.getName(), violations.getComponent().getClassName());
        assertEquals("粤B3E7K5", violations.getStringExtra("carPlate"));
        Intent car = shadowOf(details).getNextStartedActivity();
        assertEquals(MyCarInfoActivity.class.getName(), car.getComponent().getClassName());
        // The car screen receives a whole serialized CarInfo, and its plate matches the one the
        // message carries.
        assertEquals("粤B3E7K5", ((CarInfo) car.getSerializableExtra("carInfo")).getCarPlate());
    }

    /** Opens the details as a tap on a category in the message tab does. */
    private MsgDetailsActivity open(int messageType, String name) {
        // The extras use the keys "messageTypeName" and "messageType"; setup() then runs the
        // activity's lifecycle before it is returned.
        Intent intent = new Intent();
        intent.putExtra("messageTypeName", name);
        intent.putExtra("messageType", messageType);
        return Robolectric.buildActivity(MsgDetailsActivity.class, intent).setup().get();
    }

    /**
     * Finds the message with this id in the backend's messages list; holding the monitor of
     * server.db keeps the read from interleaving with other code that locks the same object.
     */
    private int status(int id) throws Exception {
        synchronized (server.db) {
            JSONObject message = BackendServer.find(server.db.getJSONObject("messages").getJSONArray("list"), "id", String.valueOf(id));
            return message.getInt("status");
        }
    }
}
