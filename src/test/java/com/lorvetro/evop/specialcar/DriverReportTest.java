/*
 * Checks under Robolectric that the driver screen's 报表 title entry exists but is GONE. It then
 * builds DriverReportActivity directly from an intent and reads its line chart. The single line
 * has seven points, all zero. The last x-axis label is the current day, formatted d/M from the
 * current calendar.
 */
package com.lorvetro.evop.specialcar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.specialcar.ui.DriverOrderActivity;
import com.lorvetro.evop.specialcar.ui.DriverReportActivity;
import com.lorvetro.evop.ui.view.TitleBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;
import stubserver.BackendServer;

/**
 * The driver report. 司机服务 hides its 报表 entry, so no screen opens it; built on its own
 * it draws the last seven days with the zeros the code holds.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverReportTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        Screens.knowSounds();
        TestSupport.login("wangwu");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    @Test
    public void reportEntryIsHiddenAndTheChartHoldsZeros() throws Exception {
        DriverOrderActivity activity = Robolectric.buildActivity(DriverOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DriverOrderActivity.class)).setup().get();
        TitleBarView title = (TitleBarView) activity.findViewById(R.id.titleBar);
        assertEquals("报表", title.getRightTv().getText().toString());
        assertEquals(View.GONE, title.getRightTv().getVisibility());

        // Built directly, with the driver activity as context, since the hidden entry cannot be
        // tapped.
        DriverReportActivity report = Robolectric.buildActivity(DriverReportActivity.class,
                new Intent(activity, DriverReportActivity.class)).setup().get();
        LineChartData data = ((LineChartView) report.findViewById(R.id.chartView)).getLineChartData();
        // Only the first line is read, and its values are the day points.
        List<PointValue> points = data.getLines().get(0).getValues();
        List<AxisValue> days = data.getAxisXBottom().getValues();
        assertEquals(7, points.size());
        for (PointValue point : points) {
            assertEquals(0f, point.getY(), 0f);
        }
        // Label 6, the last of seven, must equal today as day/month without leading zeros, so the
        // week shown ends on the current day.
        assertEquals(String.valueOf(DateFormat.format("d/M", Calendar.getInstance())), new String(days.get(6).getLabelAsChars()));
    }
}
