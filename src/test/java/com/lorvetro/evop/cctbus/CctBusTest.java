/*
 * Walks the free-bus flow against the BackendServer as a logged-in user. CctBusActivity lists all
 * lines, a search by stop narrows them, and the chosen line opens CctBusTicketDetailActivity.
 * Taking a ticket there opens CctbusBarcodeActivity, and the server's database ends with one
 * ticket. Each next screen is built by hand from the intent the previous screen started, since
 * Robolectric does not launch it. The waited-for counts (2 lines, 1 line through the stop, 4
 * stops) come from the server's seed data.
 */
package com.lorvetro.evop.cctbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.cctbus.ui.CctBusActivity;
import com.lorvetro.evop.cctbus.ui.CctBusTicketDetailActivity;
import com.lorvetro.evop.cctbus.ui.CctbusBarcodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

/** Search the old free bus's lines by stop, take a free ticket on a line, show its code. */
@RunWith(RobolectricTestRunner.class)
public class CctBusTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    @Test
    public void searchByStopThenTakeATicketAndShowItsCode() throws Exception {
        TestSupport.login("zhangsan");
        CctBusActivity lines = Robolectric.buildActivity(CctBusActivity.class).setup().get();
        ListView list = (ListView) lines.findViewById(R.id.cctbuslist);
        TestSupport.waitFor("all lines", () -> list.getCount() == 2);
        // Switches the search to stops before the words are typed.
        lines.findViewById(R.id.siteRb).performClick();
        // the stop's name, then Enter, as the box's hint asks
        EditText search = (EditText) lines.findViewById(R.id.cctbus);
        search.setText("莲花山");
        // Focus first so the key events reach the box; both the down and the up of Enter are sent,
        // so a listener acting on either one fires.
        search.requestFocus();
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        TestSupport.waitFor("the line through the stop", () -> list.getCount() == 1);
        // The typed stop name stays in the box after the search.
        assertEquals("莲花山", search.getText().toString());

        list.performItemClick(null, 0, 0);
        Intent detailIntent = shadowOf(lines).getNextStartedActivity();
        CctBusTicketDetailActivity detail = Robolectric.buildActivity(CctBusTicketDetailActivity.class, detailIntent).setup().get();
        ListView stops = (ListView) detail.findViewById(R.id.Detail_listView);
        TestSupport.waitFor("the stops", () -> stops.getCount() == 4);
        assertEquals("深圳北站", ((TextView) detail.findViewById(R.id.TVstratPlace)).getText().toString());
        detail.findViewById(R.id.BTticket).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity below
        // can still take it.
        TestSupport.waitFor("the ticket", () -> shadowOf(detail).peekNextStartedActivity() != null);

        Intent code = shadowOf(detail).getNextStartedActivity();
        assertTrue(code.getStringExtra("qrCode").startsWith("CCT-"));
        CctbusBarcodeActivity barcode = Robolectric.buildActivity(CctbusBarcodeActivity.class, code).setup().get();
        ImageView image = (ImageView) barcode.findViewById(R.id.ivbarcode);
        // The code's picture is set after the screen is built, so the test waits until the
        // ImageView holds a BitmapDrawable.
        TestSupport.waitFor("the code's picture", () -> image.getDrawable() instanceof BitmapDrawable);
        // The ticket request wrote exactly one entry into the server's in-memory cctbus tickets.
        assertEquals(1, server.db.getJSONObject("cctbus").getJSONArray("tickets").length());
    }
}
