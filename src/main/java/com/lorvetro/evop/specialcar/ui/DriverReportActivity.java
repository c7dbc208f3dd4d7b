/*
 * Builds the driver report screen. After a login check it sets the title and header image, then
 * draws a hellocharts line chart of seven daily points labelled with dates that end today. Point
 * values come from a fixed array of zeros, so the line lies flat on the x axis. The axes, the line
 * and the chart data are set up before the data goes to the chart view. The current viewport is
 * narrowed last, so it is copied from the maximum viewport the chart computed from that data.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.ImageUtils;
import com.lorvetro.evop.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 司机报表
 */

public class DriverReportActivity extends BaseActivity {
    private TitleBarView titleBar;
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

    private ImageView headerIv;
    private LineChartView chartView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login, a local broadcast with the "loginAction" action is sent and the
        // activity finishes without setting any layout.
        if (!loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            setContentView(R.layout.activity_driver_report);

            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.getTitleTv().setText("报表");
            headerIv = (ImageView) findViewById(R.id.headerIv);
            // The header's height is derived from the drawable and the screen width in pixels.
            ImageUtils.setImageHeight(headerIv, R.drawable.ic_daily, ScreenUtils.getWidthPixels(getApplicationContext()));

            chartView = (LineChartView) findViewById(R.id.chartView);

            // 构造添加点值
            List<PointValue> values = new ArrayList<>();
            List<AxisValue> xValues = new ArrayList<>();

            Axis axisY = new Axis().setHasLines(true);
            Axis axisX = new Axis();
            axisY.setName("数量");
            axisX.setName("时间");

            ArrayList<AxisValue> axisValuesX = new ArrayList<>();

            Calendar cal = Calendar.getInstance();
            // Starts seven days back because the loop advances one day before each label. With
            // today at 10 March, the labels run 4/3 through 10/3, so the last point is today.
            cal.add(Calendar.DAY_OF_MONTH, -7);

            // 模拟数据
            int [] arr = {0,0,0,0,0,0,0};

            // 添加点值
            // x轴值，y轴值
            for (int i = 0; i < 7; i++) {
                // The x value is the loop index 0 to 6, and the y value is the array entry at that
                // index.
                values.add(new PointValue(i, arr[i]));
                cal.add(Calendar.DAY_OF_MONTH, 1);
                // The "d/M" pattern gives day then month, with no leading zeros.
                axisValuesX.add(new AxisValue(i).setLabel(String.valueOf(DateFormat.format("d/M", cal))));
            }
            List<AxisValue> axisValuesY = new ArrayList<>();

            axisX.setValues(axisValuesX);

            axisX.setLineColor(0xff6da5ff);
            axisY.setLineColor(0xff6da5ff);
            axisX.setTextColor(0xff515151);
            axisY.setTextColor(0xff515151);
            axisX.setTextSize(12);
            axisY.setTextSize(12);
            axisX.setHasTiltedLabels(false);
            axisX.setHasLines(false);
            // This overrides the true passed when axisY was built, so the Y axis draws no grid
            // lines.
            axisY.setHasLines(false);
            axisX.setHasSeparationLine(true);
            axisY.setHasSeparationLine(true);

            Line line = new Line(values);
            line.setColor(0xff37cb3f);
            line.setStrokeWidth(4);
            line.setFilled(true);
            line.setCubic(false);  //曲线是否平滑，即是曲线还是折线
            line.setPointColor(0xff37cb3f);
            line.setPointRadius(5);
            line.setHasLabels(false);
            line.setHasLines(true);
            line.setHasPoints(true);
            line.setShape(ValueShape.CIRCLE);
            line.setHasLabelsOnlyForSelected(false);

            List<Line> lines = new ArrayList<>();
            lines.add(line);

            LineChartData data = new LineChartData();
            data.setLines(lines);
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
            data.setValueLabelsTextColor(0xff37cb3f);//设置字体颜色
            data.setValueLabelTextSize(12);//set the text size of Label.
            chartView.setLineChartData(data);//给表填充数据

            chartView.setInteractive(true);
            // Zooming and container scrolling are both limited to the horizontal axis.
            chartView.setZoomType(ZoomType.HORIZONTAL);
            chartView.setMaxZoom(2);//最大放大比例
            chartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
            chartView.setLineChartData(data);
            chartView.setVisibility(View.VISIBLE);
            // The copy keeps the maximum viewport's vertical range and sets only x from 0 to 7,
            // one unit past the last point at x 6.
            Viewport v = new Viewport(chartView.getMaximumViewport());
            v.left = 0;
            v.right = 7;
            chartView.setCurrentViewport(v);
        }
    }
}
