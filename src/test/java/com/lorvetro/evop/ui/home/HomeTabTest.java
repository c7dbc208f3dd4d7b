package com.lorvetro.evop.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.bis.ui.appcenter.AppPanelView;
import com.lorvetro.evop.bis.ui.appcenter.MgrBisItemView;
import com.lorvetro.evop.bis.ui.common.WebViewActivity;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.BisBaseInfo;
import com.lorvetro.evop.logistics.ui.LogisticsHomeAcitvity;
import com.lorvetro.evop.rentcar.ui.MyCarInfoView;
import com.lorvetro.evop.shuttlebus.user.ui.ShuttleBusActivity;
import com.lorvetro.evop.specialcar.ui.DriverOrderActivity;
import com.lorvetro.evop.specialcar.ui.DriverOrdersView;
import com.lorvetro.evop.specialcar.ui.MgrReportView;
import com.lorvetro.evop.specialcar.ui.OrderMgrActivity;
import com.lorvetro.evop.specialcar.ui.SpecialUseCarApproverActivity;
import com.lorvetro.evop.specialcar.ui.TrackOrderView;
import com.lorvetro.evop.ui.BottomBarView;
import com.lorvetro.evop.ui.MainActivity;
import com.lorvetro.evop.ui.login.LoginAppAcitvity;
import com.lorvetro.evop.ui.my.AppMgrActivity;
import com.lorvetro.evop.ui.timelease.TimeLeaseActivity;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import stubserver.BackendServer;

/** The home tab's app grid, app selection, panels, banner, time-share rental and insurance page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    private BackendServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        // the app's stored user outlives a test (its DataManager keeps the first test's preferences)
        BisManagerHandle.getInstance().getLoginManager().logout();
        // The panels keep their last figures and their pending request in static fields, which
        // outlive a test while Robolectric reuses the loaded classes: start each test without them.
        for (Class<?> panel : new Class<?>[]{MyCarInfoView.class, MgrReportView.class, DriverOrdersView.class, TrackOrderView.class}) {
            for (Field field : panel.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    private void openMain() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor("the home tab", () -> main.findViewById(R.id.bisGv) != null);
    }

    /** The grid shows the apps the user's roles allow; a tap opens the app's screen. */
    @Test
    public void openAppFromHomeGrid() throws Exception {
        TestSupport.login("lisi");
        openMain();
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.bisGv);
        assertNotNull(TestSupport.viewWithText(grid, "叫车"));
        assertNotNull(TestSupport.viewWithText(grid, "用车审批"));
        assertNull("driver app needs role 3", TestSupport.viewWithText(grid, "司机服务"));
        assertNull("shuttle driver app needs role 4", TestSupport.viewWithText(grid, "巴士司机"));
        clickItem(grid, "用车审批");
        assertEquals(SpecialUseCarApproverActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** My → 应用 toggles apps; the home grid follows after a tab switch; long-press 移除 drops a panel. */
    @Test
    public void chooseAppsOnHome() throws Exception {
        TestSupport.login("zhangsan");
        openMain();
        // My → 应用
        main.findViewById(R.id.myBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickItem((AdapterView<?>) main.findViewById(R.id.moduleGv), "应用");
        AppMgrActivity mgr = Robolectric.buildActivity(AppMgrActivity.class, nextStarted(main)).setup().get();
        ListView bisList = (ListView) mgr.findViewById(R.id.bisGv);
        clickItem(itemViewOf(bisList, "租车"), "租车");
        clickItem(itemViewOf(bisList, "物流"), "物流");
        mgr.finish();

        // back on the main window the user goes to the home tab again
        main.findViewById(R.id.livingBtn).performClick();
        main.findViewById(R.id.homeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.bisGv);
        assertNull(TestSupport.viewWithText(grid, "租车"));
        assertNotNull(TestSupport.viewWithText(grid, "物流"));

        AppPanelView panels = (AppPanelView) main.findViewById(R.id.appPanelView);
        int count = panels.getAdapter().getCount();
        View carInfo = childOf(panels, MyCarInfoView.class);
        panels.getOnItemLongClickListener().onItemLongClick(panels, carInfo, panels.indexOfChild(carInfo), 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        clickItem(findList(menu.getWindow().getDecorView()), "移除");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(count - 1, panels.getAdapter().getCount());
        assertNull(childOf(panels, MyCarInfoView.class));
    }

    /** The panels show the figures the server computes for the user's roles; taps open their screens. */
    @Test
    public void dashboardPanels() throws Exception {
        TestSupport.login("lisi");
        openMain();
        View home = main.findViewById(R.id.appPanelView);
        waitForFigures(home, "320.5元");   // manager report: unpaid fees of the company
        waitForText(home, "5000.0元");  // balance
        waitForText(home, "5次");       // orders used
        waitForText(home, "1单");       // awaiting approval
        waitForText(home, "165.5元");   // my orders this month
        waitForText(home, "23880公里"); // the company's cars
        assertNull(childOf((ViewGroup) home, DriverOrdersView.class));

        AppPanelView panels = (AppPanelView) home;
        View track = childOf(panels, TrackOrderView.class);
        panels.performItemClick(track, panels.indexOfChild(track), 0);
        assertEquals(OrderMgrActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // another user: the role change rebuilds the panels
        TestSupport.login("wangwu");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(childOf(panels, MgrReportView.class));
        waitForFigures(home, "200.5元");   // driver's income this month
        waitForText(home, "1张");       // untreated orders
        childOf(panels, DriverOrdersView.class).findViewById(R.id.ordersLayout).performClick();
        assertEquals(DriverOrderActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // 爱车统计 switches to the My-car tab
        View carInfo = childOf(panels, MyCarInfoView.class);
        panels.performItemClick(carInfo, panels.indexOfChild(carInfo), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((BottomBarView) main.findViewById(R.id.bottomBar)).getCurrentIndex());
    }

    /** Banner pages 2, 3 and 4 open logistics, the shuttle bus and time-share rental; page 1 nothing. */
    @Test
    public void bannerShortcuts() throws Exception {
        openMain();
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.bannerHolder)).getChildAt(0);
        tapPage(banner, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        tapPage(banner, 1);
        assertEquals(LogisticsHomeAcitvity.class.getName(), nextStarted(main).getComponent().getClassName());
        tapPage(banner, 2);
        assertEquals(ShuttleBusActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        tapPage(banner, 3);
        assertEquals(TimeLeaseActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** Time-share rental loads the partner page with the user's phone and a signed request; logged out it asks for login. */
    @Test
    public void timeLeaseSignedUrl() throws Exception {
        openMain();
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.bannerHolder)).getChildAt(0);
        tapPage(banner, 3);
        Activity refused = Robolectric.buildActivity(TimeLeaseActivity.class, nextStarted(main)).setup().get();
        assertTrue(refused.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginAppAcitvity.class.getName(), nextStarted(main).getComponent().getClassName());

        TestSupport.login("zhangsan");
        tapPage(banner, 3);
        TimeLeaseActivity lease = Robolectric.buildActivity(TimeLeaseActivity.class, nextStarted(main)).setup().get();
        assertEquals("分时租赁", ((TitleBarView) lease.findViewById(R.id.titleBar)).getTitleTv().getText().toString());
        ViewGroup root = (ViewGroup) lease.findViewById(R.id.rootLayout);
        WebView web = (WebView) root.getChildAt(root.getChildCount() - 1);
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("https://timelease.example:8080/wap/login.dc", url.buildUpon().clearQuery().build().toString());
        assertEquals("13800000001", url.getQueryParameter("phone"));
        assertEquals(MD5.getMD5("13800000001" + url.getQueryParameter("timestamp") + url.getQueryParameter("nonce") + "YOUR_SIGN_KEY"),
                url.getQueryParameter("sign"));
    }

    /** The grid's 保险 opens the insurance web page, not the empty insurance activity. */
    @Test
    public void insurancePage() throws Exception {
        openMain();
        clickItem((AdapterView<?>) main.findViewById(R.id.bisGv), "保险");
        Intent intent = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("保险", ((TitleBarView) page.findViewById(R.id.titleBar)).getTitleTv().getText().toString());
        assertEquals("http://weixin.example/dymp-mobile/carservice/bx",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    private static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    /** Taps the item of an AdapterView that shows text. */
    static void clickItem(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (TestSupport.viewWithText(child, text) != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** The app grid of the business row whose title is name, scrolled into view. */
    private static AdapterView<?> itemViewOf(ListView bisList, String name) {
        for (int position = 0; position < bisList.getCount(); position++) {
            if (name.equals(((BisBaseInfo) bisList.getItemAtPosition(position)).getName())) {
                bisList.setSelection(position);
                shadowOf(Looper.getMainLooper()).idle();
                View row = bisList.getChildAt(position - bisList.getFirstVisiblePosition());
                return (MgrBisItemView) row.findViewById(R.id.bisItemView);
            }
        }
        throw new AssertionError("no business " + name);
    }

    private static View childOf(ViewGroup parent, Class<?> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    private static ListView findList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shows banner page index and taps its middle, as a finger does. */
    private static void tapPage(ViewPager pager, int index) {
        pager.setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        float x = pager.getWidth() / 2f;
        float y = pager.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The panel that shows on screen is not the one whose request answered first (the list builds
     * fresh panel views on each measure); the attached panels fetch and show their figures when
     * the user comes back to the home tab.
     */
    private void waitForFigures(View root, String text) throws Exception {
        TestSupport.waitFor(text, () -> {
            main.findViewById(R.id.livingBtn).performClick();
            main.findViewById(R.id.homeBtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return TestSupport.viewWithText(root, text) != null;
        });
    }

    private static void waitForText(View root, String text) throws Exception {
        TestSupport.waitFor(text, () -> TestSupport.viewWithText(root, text) != null);
    }
}
