/*
 * Drives the shuttle driver's screens under Robolectric, with a fresh stub backend per test.
 * "zhangsan" is refused the driver app, while "zhaoliu" reaches it. Local row, text, hub and next
 * helpers are used; next also asserts which activity was started before building it with setup().
 * The tests cover today's runs and the sign-in QR code, decoded with ZXing, then the month
 * calendar of sign-ins under a Monday-first locale. Outbound and inbound vehicle checks follow,
 * compared with what the backend saved under shuttleDriver.checks, and finally the check history
 * and its details. The default locale is captured at construction and restored in tearDown,
 * because the calendar test changes it process-wide.
 */
package com.lorvetro.evop.shuttlebus.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.framework.ui.PhotoGridView;
import com.lorvetro.evop.shuttlebus.common.ui.DriverSignCalendarGridView;
import com.lorvetro.evop.shuttlebus.driver.ui.ShuttleBusDriverActivity;
import com.lorvetro.evop.shuttlebus.driver.ui.ShuttleBusDriverCheckActivity;
import com.lorvetro.evop.shuttlebus.driver.ui.ShuttleBusDriverCheckDetailsActivity;
import com.lorvetro.evop.shuttlebus.driver.ui.ShuttleBusDriverCheckHistoryActivity;
import com.lorvetro.evop.shuttlebus.driver.ui.ShuttleBusDriverCheckPlateListActivity;
import com.lorvetro.evop.shuttlebus.driver.ui.ShuttleBusDriverSignActivity;
import com.lorvetro.evop.shuttlebus.driver.ui.ShuttleBusDriverSignQrcodeActivity;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.ui.view.ViewDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

import cn.finalteam.galleryfinal.GalleryProxyActivity;
import stubserver.BackendServer;

/** The shuttle driver's schedule and sign-in QR, sign-in calendar, vehicle checks. */
@RunWith(RobolectricTestRunner.class)
public class ShuttleDriverTest {

    private BackendServer server;
    /**
     * Captured when the test instance is created, before any test can call Locale.setDefault.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
        // Restores the locale even after a failed test, so later tests keep the original week
        // start.
        Locale.setDefault(locale);
    }

    private static View row(ListView list, int position) {
        // With no convert view the adapter inflates a fresh row, so it shows the adapter's current
        // data rather than what was last laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The driver hub, opened from the home grid as it opens its apps (a plain intent). */
    private static ShuttleBusDriverActivity hub() {
        // The hub is opened with an empty intent, carrying no extras.
        return Robolectric.buildActivity(ShuttleBusDriverActivity.class, new Intent()).setup().get();
    }

    private static <A extends Activity> A next(Activity from, Class<A> type) {
        // Takes and removes the intent the screen started; the assertion names both classes if a
        // different screen was opened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void onlyShuttleDriversGetTheDriverApp() throws Exception {
        TestSupport.login("zhangsan");
        // A non-driver's hub finishes itself at once, with the toast checked next.
        assertTrue(hub().isFinishing());
        assertEquals("该功能只对穿梭巴士司机开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void todaysScheduleAndSignInQr() throws Exception {
        TestSupport.login("zhaoliu");
        ShuttleBusDriverActivity hub = hub();
        ListView signLv = hub.findViewById(R.id.signLv);
        // The list's count is written as 2 + 2; the 07:30 run asserted below sits at row 2.
        TestSupport.waitFor("today's runs", () -> signLv.getCount() == 2 + 2);
        View run = row(signLv, 2);
        assertEquals("科技园1号线（上行）", text(run, R.id.routeNameTv));
        assertEquals("07:30", text(run, R.id.outPlanTimeTv));
        assertEquals("未签到", text(run, R.id.outSignStatusTv));
        // The outbound sign button opens the sign-in QR screen.
        run.findViewById(R.id.outSignBtn).performClick();

        ShuttleBusDriverSignQrcodeActivity qr = next(hub, ShuttleBusDriverSignQrcodeActivity.class);
        assertEquals("出车签到", ((TitleBarView) qr.findViewById(R.id.titbar)).getTitleTv().getText().toString());
        ImageView code = qr.findViewById(R.id.ivbarcode);
        TestSupport.waitFor("the QR code", () -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // Copies the bitmap into ARGB ints, the form RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // the code is drawn with no quiet zone around it: read as a pure code
        String content = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // Today's date in the device's default time zone, in the form the code's content is
        // expected to carry.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Only the prefix is checked; the decoded content is the failure message, so a mismatch
        // shows what was read.
        assertTrue(content, content.startsWith("SIGN|SD004|SD004-" + today + "-1|1|"));
    }

    @Test
    public void signInHistoryCalendar() throws Exception {
        // a phone whose weeks start on Monday
        Locale.setDefault(Locale.GERMANY);
        // The German locale set just above makes the calendar's weeks start on Monday.
        TestSupport.login("zhaoliu");
        ShuttleBusDriverActivity hub = hub();
        GridView modules = hub.findViewById(R.id.modGv);
        // Module position 0 opens the sign-in history.
        modules.performItemClick(null, 0, 0);
        ShuttleBusDriverSignActivity history = next(hub, ShuttleBusDriverSignActivity.class);
        ListView signLv = history.findViewById(R.id.signLv);
        // Row 0 of the history list holds the calendar; the runs of the chosen day follow below
        // it.
        View calendar = row(signLv, 0);
        DriverSignCalendarGridView calGv = calendar.findViewById(R.id.calGv);

        // the current month's load ends first (a month picked while it runs is not loaded)
        SinaRefreshView header = TestSupport.all(history.getWindow().getDecorView(), SinaRefreshView.class).get(0);
        // The hidden refresh header marks the end of the current month's load; picking a month
        // before then would not be loaded.
        TestSupport.waitFor("the current month", () -> header.getVisibility() == View.GONE);
        calendar.findViewById(R.id.selectMonthBtn).performClick();
        TestSupport.waitFor("the month picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picks 5 November 2024, a day the backend has runs for.
        picker.updateDate(2024, Calendar.NOVEMBER, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Also waits on the sign time, so the condition only holds once 5 November's runs have
        // replaced the earlier rows.
        TestSupport.waitFor("the runs of 5 Nov", () -> signLv.getCount() == 2 + 2
                && "07:52".equals(text(row(signLv, 2), R.id.outSignTimeTv)));
        assertEquals("2024年11月", text(calendar, R.id.selectMonthTv));
        assertEquals("异常", text(row(signLv, 2), R.id.outSignStatusTv));

        // The month's day marks load apart from the day's runs, so they are waited for separately.
        TestSupport.waitFor("the month's marks", () -> "异常".equals(text(cell(calGv, 5), R.id.descTv)));
        assertEquals("正常", text(cell(calGv, 4), R.id.descTv));
        assertEquals("补签", text(cell(calGv, 6), R.id.descTv));
        assertEquals("未签到", text(cell(calGv, 7), R.id.descTv));
        // the grid still runs to the month's last day
        assertEquals("30", text(cell(calGv, 30), R.id.dateTv));

        // Tapping a day cell loads that day's runs into the list below the calendar.
        cell(calGv, 4).findViewById(R.id.dateLayout).performClick();
        TestSupport.waitFor("the runs of 4 Nov", () -> "07:26".equals(text(row(signLv, 2), R.id.outSignTimeTv)));
        assertEquals("正常", text(row(signLv, 2), R.id.outSignStatusTv));
        assertEquals("18:38", text(row(signLv, 3), R.id.inSignTimeTv));
    }

    /** The cell of a day of the shown month (November) in the calendar. */
    private static View cell(DriverSignCalendarGridView calGv, int dayOfMonth) {
        // Scans every cell, because the grid's position for a day depends on the weekday the month
        // starts on.
        for (int i = 0; i < calGv.getCount(); i++) {
            Calendar day = (Calendar) calGv.getAdapter().getItem(i);
            // The month is compared as well as the day, since the grid can hold days from the
            // neighbouring months with the same numbers; the year is not compared.
            if (day.get(Calendar.MONTH) == Calendar.NOVEMBER && day.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                return calGv.getAdapter().getView(i, null, calGv);
            }
        }
        // Fails the test when the shown grid has no such November day.
        throw new AssertionError("no " + dayOfMonth);
    }

    @Test
    public void outboundCheckWithAnAbnormalItemRemindsToChangeVehicle() throws Exception {
        TestSupport.login("zhaoliu");
        ShuttleBusDriverActivity hub = hub();
        ((GridView) hub.findViewById(R.id.modGv)).performItemClick(null, 1, 1);
        // Module position 1 opens the outbound check with its plate list.
        ShuttleBusDriverCheckPlateListActivity check = next(hub, ShuttleBusDriverCheckPlateListActivity.class);
        TextView carNoTv = check.findViewById(R.id.carNoTv);
        ListView items = check.findViewById(R.id.checkItemLv);
        // Waits for three things loaded separately: the first plate, the item list (3 + 1
        // entries), and the location button's text.
        TestSupport.waitFor("plates, items and place", () -> carNoTv.getText().toString().equals("车牌号：粤B10001")
                && items.getCount() == 3 + 1 && "选择其他位置".equals(text(check.getWindow().getDecorView(), R.id.locationBtn)));
        carNoTv.performClick();
        // Tapping the plate opens a popup whose list holds the driver's plates; its item 1 is the
        // second plate.
        PopupWindow plates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) plates.getContentView()).performItemClick(null, 1, 1);
        assertEquals("车牌号：粤B10002", carNoTv.getText().toString());

        check.findViewById(R.id.submitBtn).performClick();
        // Submitting with unchecked items names the first one, 轮胎, and saves nothing.
        assertEquals("请检查：轮胎", ShadowToast.getTextOfLatestToast());

        row(items, 1).findViewById(R.id.normalRb).performClick();
        row(items, 2).findViewById(R.id.normalRb).performClick();
        // Marking item 0 abnormal opens the abnormal dialog fragment; the other two items are
        // marked normal.
        row(items, 0).findViewById(R.id.abnormalRb).performClick();
        // The fragment can be found before its view exists, so both are waited for.
        TestSupport.waitFor("the abnormal dialog", () -> abnormalDialog(check) != null && abnormalDialog(check).getView() != null);
        View dialog = abnormalDialog(check).getView();
        ((EditText) dialog.findViewById(R.id.descEt)).setText("左前轮胎压不足");
        PhotoGridView photos = dialog.findViewById(R.id.photoGv);
        // Tapping photo cell 0 opens a choice menu in a ViewDialog.
        photos.performItemClick(null, 0, 0);
        ListView menu = (ListView) ((ViewDialog) ShadowDialog.getLatestDialog()).getContentView();
        menu.performItemClick(null, 1, 1); // 相册
        GalleryProxyActivity gallery = next(check, GalleryProxyActivity.class);
        // A real 32×32 PNG in a temporary file, so the picked photo can be read and uploaded.
        File picture = File.createTempFile("tyre", ".png");
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The gallery proxy gets the result for the intent it started itself, with the file's Uri
        // as the picked image.
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        TestSupport.waitFor("the picked photo", () -> photos.getCount() == 2);
        dialog.findViewById(R.id.uploadBtn).performClick();
        // Confirming is only safe once nothing is still uploading and every photo has been
        // uploaded.
        TestSupport.waitFor("the upload", () -> !photos.isUploading() && photos.isUploadAll());
        dialog.findViewById(R.id.confirmBtn).performClick();
        // Closing the dialog removes the fragment, so the tag lookup returns null.
        TestSupport.waitFor("the dialog to close", () -> abnormalDialog(check) == null);

        check.findViewById(R.id.submitBtn).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getConfirmBtn().performClick();
        // Checks isShowing too, since the confirm dialog just pressed was also a ConfirmDialog.
        TestSupport.waitFor("the reminder", () -> "检查提交成功".equals(ShadowToast.getTextOfLatestToast())
                && ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        ConfirmDialog reminder = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.viewWithText(reminder.getContentView(), "换车提醒") != null);
        JSONArray checks = server.db.getJSONObject("shuttleDriver").getJSONArray("checks");
        // The submission is appended, so the last saved check is this one.
        JSONObject saved = checks.getJSONObject(checks.length() - 1);
        assertEquals("粤B10002", saved.getString("busPlate"));
        // The outbound tab is saved as checkPeriod 1; the inbound test expects 2.
        assertEquals(1, saved.getInt("checkPeriod"));
        JSONObject tyre = saved.getJSONArray("items").getJSONObject(0);
        // The abnormal tyre item is saved with checkResult 2, along with its remark and the
        // uploaded image's path.
        assertEquals(2, tyre.getInt("checkResult"));
        assertEquals("左前轮胎压不足", tyre.getString("checkRemark"));
        assertTrue(tyre.getString("checkImageUrl").startsWith("upload/"));

        reminder.getConfirmBtn().performClick();
        assertTrue(check.isFinishing());
        // Confirming the change-vehicle reminder finishes this screen and opens the inbound check
        // screen.
        assertEquals(ShuttleBusDriverCheckActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
    }

    private static DialogFragment abnormalDialog(FragmentActivity activity) {
        // Found by tag; null whenever the dialog is not currently added.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DriverCheckAbnormalDialogFragment");
    }

    @Test
    public void inboundCheckOfAReplacementVehicle() throws Exception {
        TestSupport.login("zhaoliu");
        // The inbound check screen is opened directly, with an empty intent.
        ShuttleBusDriverCheckActivity check = Robolectric.buildActivity(ShuttleBusDriverCheckActivity.class, new Intent()).setup().get();
        ListView items = check.findViewById(R.id.checkItemLv);
        TestSupport.waitFor("items and place", () -> items.getCount() == 3 + 1
                && "选择其他位置".equals(text(check.getWindow().getDecorView(), R.id.locationBtn)));
        ((EditText) check.findViewById(R.id.carNoTv)).setText("20003");
        ListView suggestions = check.findViewById(R.id.busPlateLv);
        // Typing part of a plate shows a suggestion list; "20003" matches exactly one plate.
        TestSupport.waitFor("the plate search", () -> suggestions.getVisibility() == View.VISIBLE && suggestions.getCount() == 1);
        suggestions.performItemClick(null, 0, 0);
        // Picking the suggestion fills in the full plate.
        assertEquals("粤B20003", ((EditText) check.findViewById(R.id.carNoTv)).getText().toString());

        ((com.lorvetro.evop.ui.view.NavigationTabStrip) check.findViewById(R.id.tabStrip)).selectIndex(1);
        // With the tab at index 1 all three items are marked normal, so the submission needs no
        // abnormal dialog.
        for (int i = 0; i < 3; i++) {
            row(items, i).findViewById(R.id.normalRb).performClick();
        }
        check.findViewById(R.id.submitBtn).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getConfirmBtn().performClick();
        TestSupport.waitFor("the submission", check::isFinishing);
        assertEquals("检查提交成功", ShadowToast.getTextOfLatestToast());
        JSONArray checks = server.db.getJSONObject("shuttleDriver").getJSONArray("checks");
        JSONObject saved = checks.getJSONObject(checks.length() - 1);
        assertEquals("粤B20003", saved.getString("busPlate"));
        // Tab index 1 is saved as checkPeriod 2.
        assertEquals(2, saved.getInt("checkPeriod"));
        // The screen reports RESULT_OK to whichever screen started it.
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    @Test
    public void checkHistoryAndDetails() throws Exception {
        TestSupport.login("zhaoliu");
        // The plate list's title bar right button opens the check history.
        ShuttleBusDriverCheckPlateListActivity check = Robolectric.buildActivity(ShuttleBusDriverCheckPlateListActivity.class, new Intent()).setup().get();
        ((TitleBarView) check.findViewById(R.id.titleBar)).getRightTv().performClick();
        ShuttleBusDriverCheckHistoryActivity history = next(check, ShuttleBusDriverCheckHistoryActivity.class);
        ListView records = history.findViewById(R.id.historyLv);
        // The history lists the backend's two checks; row 0 is the inbound check of 粤B10002.
        TestSupport.waitFor("the records", () -> records.getCount() == 2);
        assertEquals("粤B10002", text(row(records, 0), R.id.contentTv));
        assertEquals("[收车检查]", text(row(records, 0), R.id.typeTv));
        records.performItemClick(null, 0, 0);

        ShuttleBusDriverCheckDetailsActivity details = next(history, ShuttleBusDriverCheckDetailsActivity.class);
        // The header joins the check type and time with a full-width space.
        assertEquals("收车检查　2024-11-05 09:10", text(details.getWindow().getDecorView(), R.id.checkTypeTv));
        assertEquals("异常", text(details.getWindow().getDecorView(), R.id.resultTv));
        ListView items = details.findViewById(R.id.checkItemLv);
        // The details show the saved items, three plus one entry, like the check screens.
        TestSupport.waitFor("the items", () -> items.getCount() == 3 + 1);
        assertEquals("异常", text(row(items, 0), R.id.checkResultTv));
        assertEquals("正常", text(row(items, 1), R.id.checkResultTv));
        // Tapping the abnormal item opens the same tagged dialog, filled with the saved
        // description and photo.
        items.performItemClick(null, 0, 0);
        TestSupport.waitFor("the item dialog", () -> abnormalDialog(details) != null && abnormalDialog(details).getView() != null);
        View dialog = abnormalDialog(details).getView();
        // The description is shown after a label and a line break.
        assertEquals("异常描述：\n左后轮胎压偏低", text(dialog, R.id.descEt));
        assertEquals(1, ((PhotoGridView) dialog.findViewById(R.id.photoGv)).getCount());
    }
}
