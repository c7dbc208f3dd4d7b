/*
 * Creates or edits one station arrival reminder held in a RemindInfo, then saves it to the server
 * as an alarm. The reminder comes in under "remindInfo" or starts blank. Tapping a row opens a
 * child picker (request 100 for distance, 101 for repeat days, 102 for route and station), and
 * onActivityResult writes the picker's result into remindInfo before refresh redraws every field.
 * Start and end times are picked in place, and the chosen Date is kept as the tag of the matching
 * text view. Save validates the fields and calls modifyAlarm; the returned ICancelable is
 * cancelled when the loading dialog is dismissed or the activity is destroyed.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.shuttlebus.IModifyAlarmResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.RemindDistanceInfo;
import com.lorvetro.evop.framework.shuttlebus.RemindInfo;
import com.lorvetro.evop.framework.shuttlebus.RemindRepeat;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.search.ui.SearchRouteActivity;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ShuttleBusArrivalRemindSettingActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView titleBar;
    private TextView busNumTv;
    private TextView startStationTv;
    private TextView nextStationTv;
    private TextView remindStationDistanceTv;
    private TextView remindRepeatTv;
    private TextView remindStartTimeTv;
    private TextView remindEndTimeTv;

    private View remindStationDistanceLayout;
    private View remindRepeatLayout;
    private View remindStartTimeLayout;
    private View remindEndTimeLayout;
    private View selectStationLayout;

    /**
     * onCreate replaces this value; after that, remindInfo is reassigned only in onActivityResult
     * and is never set to null.
     */
    private RemindInfo remindInfo = new RemindInfo();

    private LoadingDialog loadingDialog;
    /**
     * This holds the in-flight modifyAlarm call and is null when no request is pending; both the
     * dialog's dismiss listener and onDestroy cancel it.
     */
    private ICancelable cancelable;
    private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra starts a blank reminder, so the rest of the screen can read its fields
        // without a null check.
        remindInfo = (RemindInfo) getIntent().getSerializableExtra("remindInfo");
        if (remindInfo == null) {
            remindInfo = new RemindInfo();
        }

        setContentView(R.layout.activity_shuttle_arrival_remind_setting);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText("站点提醒设置");

        titleBar.getRightTv().setVisibility(View.VISIBLE);
        titleBar.getRightTv().setText("保存");
        titleBar.getRightTv().setOnClickListener(this);

        selectStationLayout = findViewById(R.id.selectStationLayout);
        selectStationLayout.setOnClickListener(this);

        busNumTv = (TextView) findViewById(R.id.busNumTv);
        startStationTv = (TextView) findViewById(R.id.startStationTv);
        nextStationTv = (TextView) findViewById(R.id.nextStationTv);
        remindStationDistanceTv = (TextView) findViewById(R.id.remindStationDistanceTv);
        remindRepeatTv = (TextView) findViewById(R.id.remindRepeatTv);
        remindStartTimeTv = (TextView) findViewById(R.id.remindStartTimeTv);
        remindEndTimeTv = (TextView) findViewById(R.id.remindEndTimeTv);
        // refresh runs before the row layouts are looked up because it only touches the text views
        // found above.
        refresh();

        remindStationDistanceLayout = findViewById(R.id.remindStationDistanceLayout);
        remindRepeatLayout = findViewById(R.id.remindRepeatLayout);
        remindStartTimeLayout = findViewById(R.id.remindStartTimeLayout);
        remindEndTimeLayout = findViewById(R.id.remindEndTimeLayout);

        remindStationDistanceLayout.setOnClickListener(this);
        remindRepeatLayout.setOnClickListener(this);
        remindStartTimeLayout.setOnClickListener(this);
        remindEndTimeLayout.setOnClickListener(this);

        // Dismissing the dialog, whether by the user or by the callbacks, cancels any request
        // still held in cancelable; the callbacks clear it first so that a finished request is not
        // cancelled.
        loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
    }

    private void refresh() {
        if (remindInfo != null) {
            RouteInfo routeInfo = remindInfo.getRouteInfo();
            StationInfo stationInfo = remindInfo.getStationInfo();

            // Route fields are read only when a station is set, and routeInfo is expected to be
            // present with it, since case 102 sets both together.
            if (stationInfo != null) {
                busNumTv.setText(routeInfo.getRouteName());

                startStationTv.setText(stationInfo.getStationName());
                startStationTv.setVisibility(View.VISIBLE);

                String nextStationName = routeInfo.getNextStationName();
                // An empty next-station name marks the chosen stop as the terminus, so the label
                // says that instead of showing a blank next stop.
                if (TextUtils.isEmpty(nextStationName)) {
                    nextStationTv.setText("所选站点已是终点站");
                } else {
                    nextStationTv.setText("下一站：" + routeInfo.getNextStationName());
                }
            } else {
                busNumTv.setText("");

                startStationTv.setText("");
                startStationTv.setVisibility(View.GONE);

                nextStationTv.setText("");
            }

            RemindDistanceInfo remindDistanceInfo = remindInfo.getRemindDistanceInfo();
            if (remindDistanceInfo != null) {
                remindStationDistanceTv.setText(remindDistanceInfo.getName());
            } else {
                remindStationDistanceTv.setText("");
            }

            remindRepeatTv.setText(remindInfo.getRemindRepeatString());
            remindStartTimeTv.setText(DateFormat.format("kk:mm", remindInfo.getRemindStartDate()));
            // The Date is kept as the view's tag because the time pickers start from it and
            // saveRemindInfo sends it; the text alone carries only hours and minutes.
            remindStartTimeTv.setTag(remindInfo.getRemindStartDate());
            remindEndTimeTv.setText(DateFormat.format("kk:mm", remindInfo.getRemindEndDate()));
            remindEndTimeTv.setTag(remindInfo.getRemindEndDate());
        } else {
            busNumTv.setText("");
            startStationTv.setText("");
            nextStationTv.setText("");
            remindStationDistanceTv.setText("");
            remindRepeatTv.setText("");
            remindStartTimeTv.setText("");
            remindEndTimeTv.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A save still in flight is cancelled when the screen goes away.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs, but each compares v to a different view, so at most one branch
        // runs.
        if (v == titleBar.getRightTv()) {
            saveRemindInfo();
        }

        if (v == remindStationDistanceLayout) {
            Intent intent = new Intent(this, ShuttleBusArrivalRemindDistanceActivity.class);
            intent.putExtra("remindDistanceInfo", remindInfo == null ? null : remindInfo.getRemindDistanceInfo());
            startActivityForResult(intent, 100);
        }

        if (v == remindRepeatLayout) {
            Intent intent = new Intent(this, ShuttleBusArrivalRemindRepeatActivity.class);
            // The list is passed as it is, and case 101 later copies the picker's result back into
            // this same list.
            intent.putExtra("remindRepeatInfos", remindInfo == null ? null : (Serializable) remindInfo.getRemindRepeatInfos());
            startActivityForResult(intent, 101);
        }

        if (selectStationLayout == v) {
            Intent intent = new Intent(this, SearchRouteActivity.class);
            // For a reminder without a route yet, this passes whatever getRouteInfo holds; case
            // 102 reads both routeInfo and stationInfo from the result.
            intent.putExtra("routeInfo", remindInfo.getRouteInfo());
            startActivityForResult(intent, 102);
        }

        if (v == remindStartTimeLayout) {
            SlideDateTimeListener listener = new SlideDateTimeListener() {

                @Override
                public void onDateTimeSet(Date date)
                {
                    // The full date-time string is stored on remindInfo, but saving sends the
                    // tag's Date as milliseconds instead.
                    String time = String.valueOf(DateFormat.format("yyyy-MM-dd kk:mm:ss", date));
                    remindInfo.setRemindStartTime(time);
                    remindStartTimeTv.setText(DateFormat.format("kk:mm", date));
                    remindStartTimeTv.setTag(date);
                }

                @Override
                public void onDateTimeCancel() {
                }
            };

            // The picker opens at the previously chosen time, or at the current time when none is
            // set.
            Date date = (Date) remindStartTimeTv.getTag();

            new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setType(2)
                    .setListener(listener)
                    .setInitialDate(date == null ? new Date() : date)
                    .setIs24HourTime(true)
                    .build()
                    .show();
        }

        if (v == remindEndTimeLayout) {
            SlideDateTimeListener listener = new SlideDateTimeListener() {

                @Override
                public void onDateTimeSet(Date date)
                {
                    // This mirrors the start-time handler but writes only the end field and the
                    // end view.
                    String time = String.valueOf(DateFormat.format("yyyy-MM-dd kk:mm:ss", date));
                    remindInfo.setRemindEndTime(time);
                    remindEndTimeTv.setText(DateFormat.format("kk:mm", date));
                    remindEndTimeTv.setTag(date);
                }

                @Override
                public void onDateTimeCancel() {
                }
            };

            Date date = (Date) remindEndTimeTv.getTag();

            new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setType(2)
                    .setListener(listener)
                    .setInitialDate(date == null ? new Date() : date)
                    .setIs24HourTime(true)
                    .build()
                    .show();
        }
    }

    private void saveRemindInfo() {
        RouteInfo routeInfo = remindInfo.getRouteInfo();
        StationInfo stationInfo = remindInfo.getStationInfo();
        // The checks run in screen order, and each failure shows a toast and returns without
        // sending a request. They cover route and station with a non-empty line station id, then
        // distance, repeat days, start time and end time.
        if (routeInfo == null || stationInfo == null || stationInfo.getLineStationId().length() == 0) {
            T.showShort(getApplicationContext(), "请选择路线站点");
            return;
        }

        String alarmId = remindInfo.getId();

        RemindDistanceInfo remindDistanceInfo = remindInfo.getRemindDistanceInfo();
        if (remindDistanceInfo == null) {
            T.showShort(getApplicationContext(), "请设置提醒站距");
            return;
        }
        String distance = remindDistanceInfo.getValue();

        // Each repeat value is followed by a comma, so two days with values a and b give "a,b,";
        // an empty string means no day was chosen.
        StringBuilder cycleJa = new StringBuilder();
        for (RemindRepeat repeatInfo : remindInfo.getRemindRepeatInfos()) {
            cycleJa.append(repeatInfo.getValue()).append(",");
        }
        if (cycleJa.length() == 0) {
            T.showShort(getApplicationContext(), "请设置重复提醒");
            return;
        }

        Date startDate = (Date) remindStartTimeTv.getTag();
        if (startDate == null) {
            T.showShort(getApplicationContext(), "请设置提醒开始时间");
            return;
        }

        Date endDate = (Date) remindEndTimeTv.getTag();
        if (endDate == null) {
            T.showShort(getApplicationContext(), "请设置提醒结束时间");
            return;
        }

        // 1: add a new alarm, 2: modify an existing one
        final int modifyType = TextUtils.isEmpty(alarmId) ? 1 : 2;
        // An empty alarmId makes this an add (1), and any other id a modify (2). Start and end are
        // sent as millisecond timestamps in decimal strings; for example, a Date at epoch 1000 ms
        // is sent as "1000".
        cancelable = busManager.modifyAlarm(alarmId, cycleJa.toString(),
                distance, "" + startDate.getTime(), "" + endDate.getTime(), stationInfo.getLineStationId(), modifyType, 1,
                new ICallback<IModifyAlarmResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception failureMessage) {
                        // cancelable is cleared before dismiss so the dialog's dismiss listener
                        // does not cancel a request that has already ended.
                        cancelable = null;
                        loadingDialog.dismiss();
                        T.showShort(getApplicationContext(), R.string.net_error);
                    }

                    @Override
                    public void onSuccess(IModifyAlarmResponse httpResponse) {
                        cancelable = null;
                        loadingDialog.dismiss();

                        // State 1 counts as success: the caller gets RESULT_OK and this screen
                        // closes. Any other state shows the server message and keeps the form open
                        // for another try.
                        if (httpResponse.getState() == 1) {
                            T.showShort(getApplicationContext(), modifyType == 1 ? "添加成功" : "修改成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            T.showShort(getApplicationContext(), httpResponse.getMsg());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // refresh runs after every result, including cancels, and data is read only on RESULT_OK.
        switch (requestCode) {
            case 100: {
                if (resultCode == RESULT_OK) {
                    // A null extra, which is sent when the distance row was deselected, clears the
                    // stored distance.
                    RemindDistanceInfo remindDistanceInfo = (RemindDistanceInfo) data.getSerializableExtra("remindDistanceInfo");
                    if (remindInfo != null) {
                        remindInfo.setRemindDistanceInfo(remindDistanceInfo);
                    }
                }
                refresh();
            }
            break;

            case 101: {
                if (resultCode == RESULT_OK) {
                    List<RemindRepeat> remindRepeatInfos = (List<RemindRepeat>) data.getSerializableExtra("remindRepeatInfos");
                    if (remindInfo != null) {
                        // The reminder's own list is updated in place; an empty or null result
                        // leaves it empty, which saveRemindInfo rejects.
                        remindInfo.getRemindRepeatInfos().clear();
                        if (remindRepeatInfos != null) {
                            remindInfo.getRemindRepeatInfos().addAll(remindRepeatInfos);
                        }
                    }
                }
                refresh();
            }
            break;

            case 102: {
                if (resultCode == RESULT_OK) {
                    RouteInfo routeInfo = (RouteInfo) data.getSerializableExtra("routeInfo");
                    StationInfo stationInfo = (StationInfo) data.getSerializableExtra("stationInfo");

                    if (remindInfo == null) {
                        remindInfo = new RemindInfo();
                    }

                    // Both are replaced even if an extra is missing, so a null station makes
                    // refresh blank the route rows and blocks saving.
                    remindInfo.setRouteInfo(routeInfo);
                    remindInfo.setStationInfo(stationInfo);
                }
                refresh();
            }
            break;
        }

    }
}
