/*
 * Drives the car tab and the screens reached from it against a stub backend, with one user logged
 * in for every test. openCarTab builds the main activity, switches to the car tab and waits until
 * the list footer shows the ticket counts, which also means the cars have loaded. openFirstCar
 * builds on it by tapping the first car row and building the details activity from the intent that
 * tap started. The main and carList fields are set only by openCarTab, so fragment() and footer()
 * need it to run first. Each test then follows one path: the list, the details and switching cars,
 * the map and track replay, violations, a repair report with a photo, or the closed service-order
 * buttons.
 */
package com.lorvetro.evop.ui.mycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.bis.ui.common.WebViewActivity;
import com.lorvetro.evop.framework.ui.PhotoGridView;
import com.lorvetro.evop.ui.MainActivity;
import com.lorvetro.evop.ui.view.TitleBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import stubserver.BackendServer;

/** The car tab (zhangsan's two rented cars), their details, location, violations and repairs. */
@RunWith(RobolectricTestRunner.class)
public class MyCarTest {

    private BackendServer server;
    /**
     * Null until openCarTab runs.
     */
    private MainActivity main;
    /**
     * Row 0 is a header, the cars follow, and the last row is a footer holding the ticket counts
     * and the action buttons.
     */
    private ListView carList;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        TestSupport.login("zhangsan");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    /** Opens the main window, taps the car tab and waits for the cars and the ticket counts. */
    private void openCarTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mycarBtn).performClick();
        // Idling the main looper lets the tab's fragment transaction run, so the fragment and its
        // view exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        carList = (ListView) fragment(MyCarListFragment.class).getView().findViewById(R.id.lv);
        // The footer counts are the last data shown, so waiting for them also covers the car rows.
        TestSupport.waitFor("the cars and the ticket counts", () -> "待处理(1)".equals(text(footer(), R.id.waitingHandleTv)));
    }

    private Fragment fragment(Class<?> type) {
        // Returns the first fragment of the requested type and fails the test if the tab has not
        // added one.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the first car of the tab and opens its details as the tab starts them. */
    private MyCarInfoActivity openFirstCar() throws Exception {
        openCarTab();
        // Position 1 is the first car because position 0 is the header.
        carList.performItemClick(carList.getChildAt(1), 1, 1);
        final MyCarInfoActivity info = Robolectric.buildActivity(MyCarInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The car's mileage is the signal that the details request has completed.
        TestSupport.waitFor("the car's details", () -> "12580KM".equals(text(info, R.id.travelMileageTv)));
        return info;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void carTabListsMyCarsAndTicketCounts() throws Exception {
        openCarTab();
        View header = carList.getAdapter().getView(0, null, carList);
        assertEquals("您租用的爱车（2）", text(header, R.id.carCountTv));
        // 4 = 1 header + 2 cars + 1 footer.
        assertEquals(4, carList.getAdapter().getCount()); // header, two cars, footer
        View first = carList.getChildAt(1);
        assertEquals("粤B3E7K5", text(first, R.id.carNoTv));
        assertEquals("纯电动轿车", text(first, R.id.carTypeTv));
        // each battery bar is filled to its car's charge: 78% and 25%
        int[] charge = {78, 25};
        for (int i = 0; i < 2; i++) {
            CarBatteryProgressBar bar = (CarBatteryProgressBar) carList.getChildAt(i + 1).findViewById(R.id.progressBar);
            // A drawable level runs from 0 to 10000, so a 78% charge is expected as level 7800,
            // allowed to differ by 1.
            assertEquals(charge[i] * 100, ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress).getLevel(), 1);
        }
        assertEquals("粤B6F2M9", text(carList.getChildAt(2), R.id.carNoTv));
        assertEquals("处理中(1)", text(footer(), R.id.inHandTv));
        assertEquals("已处理(2)", text(footer(), R.id.haveHandleTv));
    }

    @Test
    public void carDetailsAndSwitchingToTheOtherCar() throws Exception {
        MyCarInfoActivity info = openFirstCar();
        assertEquals("粤B3E7K5", text(info, R.id.carNoTv));
        assertEquals("正常", text(info, R.id.statusTv));
        assertEquals("2", text(info, R.id.violationCountTv));
        // The remaining days are counted from today at test time, so the expected text changes
        // daily but always matches the screen.
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2027-03-15"));
        assertEquals("距下次投保时间剩余：" + days + "天", text(info, R.id.nextInsDateTv));
        assertEquals("开始时间：2024-03-01\n结束时间：2027-02-28", text(info, R.id.rentStartOrRentEndTv));

        info.findViewById(R.id.carNoTv).performClick();
        // Tapping the plate opens a popup list of plates; item 1 is the second car.
        PopupWindow plates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) plates.getContentView()).performItemClick(null, 1, 1);
        // The switch refetches the details, so the test waits for the second car's mileage before
        // checking its other fields.
        TestSupport.waitFor("the other car", () -> "30412KM".equals(text(info, R.id.travelMileageTv)));
        assertEquals("粤B6F2M9", text(info, R.id.carNoTv));
        assertEquals("电量不足", text(info, R.id.statusTv));
        assertEquals("1", text(info, R.id.violationCountTv));
    }

    @Test
    public void liveLocationThenTrackReplay() throws Exception {
        MyCarInfoActivity info = openFirstCar();
        info.findViewById(R.id.carLocationLayout).performClick();
        final CarLocationActivity location = Robolectric.buildActivity(CarLocationActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        final MapView map = (MapView) location.findViewById(R.id.mapView);
        // Waits until exactly one marker (the car) is on the map.
        TestSupport.waitFor("the car on the map", () -> map.getMap().getMapScreenMarkers().size() == 1);
        Marker car = map.getMap().getMapScreenMarkers().get(0);
        assertEquals("粤B3E7K5", car.getTitle());
        assertEquals("12563.5Km", car.getSnippet());
        // the device reports WGS-84, the map shows GCJ-02 (a few hundred metres off in Shenzhen)
        assertEquals(22.5405, car.getPosition().latitude, 0.01);
        assertTrue(Math.abs(car.getPosition().longitude - 114.0525) > 0.001);

        location.findViewById(R.id.replayBtn).performClick();
        assertEquals("轨迹回放", ((TitleBarView) location.findViewById(R.id.titleBar)).getTitleTv().getText().toString());
        // the last six hours: 13 fixes, of which the device's 0,0 fix is left off the line
        TestSupport.waitFor("the track", () -> ReflectionHelpers.getField(location, "polyline") != null);
        Polyline track = ReflectionHelpers.getField(location, "polyline");
        assertEquals(12, track.getPoints().size());
        // The live-position marker is gone, leaving only the three replay markers.
        assertEquals(3, map.getMap().getMapScreenMarkers().size()); // start, end and the moving car

        View start = location.findViewById(R.id.startBtn);
        start.performClick();
        assertTrue(start.isSelected());
        // Advancing the looper's clock by 21 seconds lets the timed replay run to its end without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(21, TimeUnit.SECONDS);
        assertEquals("轨迹回放结束", ShadowToast.getTextOfLatestToast());
        assertFalse(start.isSelected());
    }

    @Test
    public void violationsOfTheCar() throws Exception {
        MyCarInfoActivity info = openFirstCar();
        info.findViewById(R.id.illegalLy).performClick();
        final MsgIllegalActivity illegal = Robolectric.buildActivity(MsgIllegalActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) illegal.findViewById(R.id.illergalLv);
        // Both counts are required because getChildAt below needs the rows laid out, not just
        // present in the adapter.
        TestSupport.waitFor("the violations", () -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        assertEquals("粤B3E7K5", text(illegal, R.id.carNoTv));
        // Child 0 is the newest violation, so the list is ordered newest first.
        View newest = list.getChildAt(0);
        assertEquals("深南大道与科技园路交叉口", text(newest, R.id.adressTv));
        assertEquals("不按导向车道行驶", text(newest, R.id.behaviorTv));
        assertEquals("100元", text(newest, R.id.moneyTv));
        assertEquals("2分", text(newest, R.id.scoreTv));
        assertEquals("滨海大道沙河段", text(list.getChildAt(1), R.id.adressTv));
    }

    @Test
    public void reportARepairWithAPhotoAndReadIt() throws Exception {
        openCarTab();
        footer(R.id.repairBtn).performClick();
        ActivityController<TroubleShootingActivity> listController = Robolectric.buildActivity(
                TroubleShootingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        final TroubleShootingActivity list = listController.get();
        final ListView reports = (ListView) list.findViewById(R.id.ListviewTroubleShooting);
        TestSupport.waitFor("the earlier report", () -> reports.getAdapter().getCount() == 1);

        TitleBarView title = (TitleBarView) list.findViewById(R.id.titBar);
        // The title bar's right text opens the add-report form.
        title.getRightTv().performClick();
        AddRepairActivity add = Robolectric.buildActivity(AddRepairActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        final View form = add.findViewById(R.id.submitOrderSv);
        // The location button's label changes once the place lookup finishes, which also fills the
        // address field checked below.
        TestSupport.waitFor("the place found", () -> "选择其他位置".equals(text(form, R.id.locationBtn)));
        // Contact name and phone are prefilled from the logged-in user.
        assertEquals("张三", text(form, R.id.personNameEt));
        assertEquals("13800000001", text(form, R.id.personPhoneEt));
        assertTrue(text(form, R.id.addressEt).length() > 0);
        ((TextView) form.findViewById(R.id.carNoEt)).setText("粤B3E7K5");
        ((TextView) form.findViewById(R.id.carModelEt)).setText("纯电动轿车");
        form.findViewById(R.id.emergencyRb).performClick();
        form.findViewById(R.id.guaranteeTimeTv).performClick();
        // Confirms the date and then the time dialog opened by the guarantee-time field.
        pickNow();
        ((TextView) form.findViewById(R.id.departmentEt)).setText("行政部");
        ((TextView) form.findViewById(R.id.describeEt)).setText("充电口无法锁止");
        // the mileage is left out
        form.findViewById(R.id.submitBtn).performClick();
        // Submitting without a mileage stops at validation with a toast, so the field is filled in
        // before the real submit.
        assertEquals("请输入车辆里程数", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.mileageEt)).setText("12580");

        // a photo from the gallery, uploaded before the report is sent
        final PhotoGridView photos = (PhotoGridView) form.findViewById(R.id.photoGv);
        photos.performItemClick(null, 0, 0);
        // The photo cell opens a dialog whose list is found by searching its decor view.
        ListView menu = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        menu.performItemClick(null, 1, 1); // 相册
        // The gallery proxy activity is started from the application context, so the intent is
        // taken from the application's shadow.
        Intent proxyIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        android.app.Activity proxy = Robolectric.buildActivity(
                cn.finalteam.galleryfinal.GalleryProxyActivity.class, proxyIntent).setup().get();
        Intent pick = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The test answers the proxy's content request itself, returning a file URI to a freshly
        // written PNG.
        shadowOf(proxy).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        // The grid grows from 1 to 2 items once the picked photo is added.
        TestSupport.waitFor("the picked photo", () -> photos.getAdapter().getCount() == 2);
        form.findViewById(R.id.uploadBtn).performClick();
        // Submitting depends on every photo having been uploaded, so the test waits until no
        // upload is running and all have finished.
        TestSupport.waitFor("the upload", () -> !photos.isUploading() && photos.isUploadAll());
        assertTrue(photos.getPhotoUrls().startsWith("upload/"));

        form.findViewById(R.id.submitBtn).performClick();
        // A successful submit closes the form, so isFinishing is the signal that the report was
        // accepted.
        TestSupport.waitFor("the report sent", add::isFinishing);

        // Pausing and resuming the list activity brings the new report into the list; the wait
        // below relies on that reload.
        listController.pause().resume();
        // Row 0 is the new report, so the list shows the newest report first.
        TestSupport.waitFor("the new report listed", () -> reports.getAdapter().getCount() == 2 && reports.getChildCount() == 2);
        assertEquals("粤B3E7K5", text(reports.getChildAt(0), R.id.carPlateTv));
        reports.performItemClick(reports.getChildAt(0), 0, 0);
        final TroubleShootingDetailActivity detail = Robolectric.buildActivity(TroubleShootingDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TestSupport.waitFor("the report", () -> "故障描述：充电口无法锁止".equals(text(detail, R.id.describeTv)));
        assertEquals("紧急状态：急", text(detail, R.id.statusTv));
        // The mileage typed as "12580" is shown with one decimal place.
        assertEquals("里程：12580.0km", text(detail, R.id.mileageTv));
        assertEquals("维修费用：暂无", text(detail, R.id.repairFeeTv));
        // The uploaded photo appears in the report's detail grid.
        assertEquals(1, ((PhotoGridView) detail.findViewById(R.id.photoGv)).getAdapter().getCount());
    }

    @Test
    public void accidentRescueOpensTheGuidePage() throws Exception {
        openCarTab();
        footer(R.id.accidentRescueBtn).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("事故救援指南", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("/accident/accidentPage"));
    }

    @Test
    public void serviceOrdersStayClosedAndTheirScreensLayOut() throws Exception {
        openCarTab();
        for (int id : new int[]{R.id.serviceOrderBtn, R.id.addRequestBtn, R.id.waitingHandleBtn, R.id.inHandBtn,
                R.id.haveHandleBtn}) {
            // Cleared each time so a toast from the previous button cannot satisfy this button's
            // assertion.
            ShadowToast.reset();
            footer(id).performClick();
            assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());
            // Each closed button only shows a toast and starts no activity.
            assertNull(shadowOf(main).getNextStartedActivity());
        }

        // built although nothing starts them
        final CarServeProcessActivity orders = Robolectric.buildActivity(CarServeProcessActivity.class).setup().get();
        final ListView list = (ListView) orders.findViewById(R.id.ListviewLoveCarServeList);
        // All four orders are listed first; the radio button then filters the list down to the one
        // waiting order.
        TestSupport.waitFor("all service orders", () -> list.getAdapter().getCount() == 4);
        orders.findViewById(R.id.radioServeListUnProcessed).performClick();
        TestSupport.waitFor("the waiting one", () -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        assertEquals("车辆保养", text(list.getChildAt(0), R.id.textViewItemMyLoveCarServeProName));
        assertEquals("待处理", text(list.getChildAt(0), R.id.textViewStuta));
        list.getChildAt(0).findViewById(R.id.buttonItemMyLovaCarServeDetail).performClick();
        CarServeDetailActivity detail = Robolectric.buildActivity(CarServeDetailActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        assertEquals("服务单详情", ((TitleBarView) detail.findViewById(R.id.titleBar)).getTitleTv().getText().toString());

        ServiceRequestMgrActivity request = Robolectric.buildActivity(ServiceRequestMgrActivity.class).setup().get();
        // Idling lets the screen fill the customer name from the logged-in user.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张三", text(request, R.id.customerNameEt));
        new AddCarServiceDialog(request).showDialog("添加服务", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.serviceTv).performClick();
        PopupWindow lines = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The service field opens a popup listing 8 service lines.
        assertEquals(8, ((ListView) lines.getContentView()).getAdapter().getCount());
    }

    /** The list's footer (its last row), laid out or not. */
    private View footer() {
        // Each call inflates a new footer view from the adapter, so footer(id) clicks a fresh copy
        // whose listeners the adapter set.
        return carList.getAdapter().getView(carList.getAdapter().getCount() - 1, null, carList);
    }

    private View footer(int id) {
        return footer().findViewById(id);
    }

    /** Sets the date and the time pickers to the time they open on (now). */
    private static void pickNow() {
        // Two dialogs are confirmed in turn, first the date and then the time. Idling before each
        // lets the dialog show, and the positive button keeps the value it opened on.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // This final idle lets the picked time reach the form before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(View root) {
        // A depth-first search in child order returns the first ListView found, or null if the
        // tree has none.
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

    private static File png() throws Exception {
        // A 40×30 RGB image is written as a PNG to a temp file that is removed when the JVM exits.
        File file = File.createTempFile("repair", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
