/*
 * Drives the points-mall screen against the stub backend with a logged-in user. The list loads all
 * goods, a keyword search narrows it, and each exchange goes through a row's button and then the
 * confirm dialog. Results are checked by toast text and by the user's balance in the server's
 * data. Every step that depends on a server answer waits until that answer has arrived before the
 * adapter or toast is read.
 */
package com.lorvetro.evop.ui.living;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.framework.common.GoodsInfo;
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

/**
 * The points mall. Nothing in the app starts IntegralMallActivity, so the test opens it
 * directly: search the goods, exchange points for one, and meet a sold-out one.
 */
@RunWith(RobolectricTestRunner.class)
public class IntegralMallActivityTest {

    /**
     * Stub backend started fresh for each test; its db is read to check the balance after an
     * exchange.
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

    /** Taps 兑换 on the goods row with this name and confirms. */
    private static void exchange(ListView goodsLv, String name) {
        // The index starts at 1 because position 0 is the banner header row, which holds no
        // GoodsInfo. Only the first row whose prize name matches is used.
        for (int i = 1; i < goodsLv.getAdapter().getCount(); i++) {
            if (name.equals(((GoodsInfo) goodsLv.getAdapter().getItem(i)).getPrizeName())) {
                // Builds a fresh row view from the adapter instead of looking among the list's
                // children, so the row needn't be laid out on screen to be clicked.
                View row = goodsLv.getAdapter().getView(i, null, goodsLv);
                row.findViewById(R.id.changeBtn).performClick();
                ((ConfirmDialog) ShadowDialog.getLatestDialog()).getConfirmBtn().performClick();
                return;
            }
        }
        // Fails the test rather than returning quietly, so a missing or renamed product is
        // reported by its name.
        throw new AssertionError("no goods " + name);
    }

    @Test
    public void searchAndExchangeGoods() throws Exception {
        // setup() runs the activity through create, start and resume, so the goods load starts on
        // its own without any tap.
        IntegralMallActivity mall = Robolectric.buildActivity(IntegralMallActivity.class).setup().get();
        ListView goodsLv = (ListView) mall.findViewById(R.id.goodsLv);
        // the banner is the list's header row
        TestSupport.waitFor("the goods", () -> goodsLv.getAdapter().getCount() == 1 + 4);

        ((EditText) mall.findViewById(R.id.keywordEt)).setText("代金券");
        mall.findViewById(R.id.searchBtn).performClick();
        // Searching 代金券 leaves two goods plus the header, and the first of them is shown costing
        // 50 points.
        TestSupport.waitFor("the search", () -> goodsLv.getAdapter().getCount() == 1 + 2);
        View first = goodsLv.getAdapter().getView(1, null, goodsLv);
        assertEquals("50", ((TextView) first.findViewById(R.id.integralTv)).getText().toString());

        exchange(goodsLv, "专车10元代金券");
        TestSupport.waitFor("the exchange", () -> "您已成功兑换专车10元代金券".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the balance from the first user in the server's data, which this test takes to be
        // the logged-in account.
        assertEquals(70, server.db.getJSONArray("users").getJSONObject(0).getInt("residualIntegral"));

        ((EditText) mall.findViewById(R.id.keywordEt)).setText("");
        // An empty keyword brings back all four goods, so the sold-out item can be found in the
        // list again.
        mall.findViewById(R.id.searchBtn).performClick();
        TestSupport.waitFor("all goods", () -> goodsLv.getAdapter().getCount() == 1 + 4);
        exchange(goodsLv, "穿梭巴士乘车券");
        // The sold-out item is refused with a toast. The balance isn't checked after this refusal.
        TestSupport.waitFor("the refusal", () -> "【穿梭巴士乘车券】已兑完".equals(ShadowToast.getTextOfLatestToast()));
    }
}
