/*
 * Drives the approver's flow under Robolectric. The approval list holds one waiting request, and
 * tapping it opens its detail. Agreeing and then confirming finishes the detail screen and changes
 * the order on the server. The second tab then lists the order among the handled ones. Results
 * that come back from the network are polled with TestSupport.waitFor, while fields that arrive
 * together with a polled value are asserted directly.
 */
package com.lorvetro.evop.specialcar;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.specialcar.ui.SpecialApproveActivity;
import com.lorvetro.evop.specialcar.ui.SpecialUseCarApproverActivity;
import com.lorvetro.evop.ui.view.NavigationTabStrip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** 用车审批 from the home grid (the approver lisi): a waiting request, its detail, 同意, then it is under 已审批. */
@RunWith(RobolectricTestRunner.class)
public class ApproveTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A new server is created for each test and stopped in tearDown, so the approval one test
        // makes never carries into another.
        server = TestSupport.backend();
        TestSupport.login("lisi");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    @Test
    public void approveARequest() throws Exception {
        SpecialUseCarApproverActivity approvals = Robolectric.buildActivity(SpecialUseCarApproverActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpecialUseCarApproverActivity.class)).setup().get();
        ListView todo = (ListView) approvals.findViewById(R.id.orderLv);
        View row = Screens.row(todo, 0);
        // The count is checked after Screens.row has returned row 0, and exactly one request is
        // waiting for this login.
        assertEquals(1, todo.getAdapter().getCount());
        assertEquals("1001", ((TextView) row.findViewById(R.id.textViewUseCarOrderNo)).getText().toString());
        assertEquals("待审批", ((TextView) row.findViewById(R.id.textViewUseCarUnstatusTv)).getText().toString());
        // performItemClick with the real row view and position 0 runs the list's item click
        // handler, which starts the detail screen that Screens.next then picks up.
        todo.performItemClick(row, 0, 0);

        SpecialApproveActivity approve = Screens.next(approvals, SpecialApproveActivity.class);
        // The detail is filled from a reply, so only the reason text is polled; place, address and
        // fee are asserted without waiting, relying on them being set together with it.
        TestSupport.waitFor("the request", () -> "客户接待".equals(((TextView) approve.findViewById(R.id.textView_Usecar_Reason)).getText().toString()));
        assertEquals("深圳市民中心", ((TextView) approve.findViewById(R.id.textView_Car_Place)).getText().toString());
        assertEquals("深圳北站", ((TextView) approve.findViewById(R.id.textView_Car_Address)).getText().toString());
        assertEquals("23.0元", ((TextView) approve.findViewById(R.id.textView_Fee)).getText().toString());
        approve.findViewById(R.id.agreeBtn).performClick();
        // Agreeing only opens a confirmation dialog, and the request goes out from its confirm
        // button, after which the detail screen finishes.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirmBtn).performClick();
        TestSupport.waitFor("the approval", approve::isFinishing);
        assertEquals("已同意", ShadowToast.getTextOfLatestToast());
        // After agreeing, the server holds orderState 2 for order 1001.
        assertEquals(2, Screens.order(server, 1001).getInt("orderState"));

        ((NavigationTabStrip) approvals.findViewById(R.id.tabStrip)).selectIndex(1);
        // Selecting index 1 adds a second fragment, so the wait counts fragments and fragment 1 is
        // read as the handled page.
        TestSupport.waitFor("the 已审批 tab", () -> approvals.getSupportFragmentManager().getFragments().size() == 2);
        ListView done = (ListView) approvals.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.orderLv);
        // The handled list holds four orders, and the newly approved 1001 is last, at position 3,
        // with the status text shown for its new state.
        View approved = Screens.row(done, 3);
        assertEquals(4, done.getAdapter().getCount());
        assertEquals("1001", ((TextView) approved.findViewById(R.id.textViewUseCarOrderNo)).getText().toString());
        assertEquals("派单中", ((TextView) approved.findViewById(R.id.textViewUseCarUnstatusTv)).getText().toString());
    }
}
