/*
 * Binds arrival-reminder records to list rows and lets the user switch a reminder on or off from
 * its row. Tapping a row's toggle icon calls modify, which rebuilds the whole reminder request
 * from that row's RemindInfo and sends it through the shuttle bus manager. The request handle is
 * kept in cancelable while the loading dialog is up, and dismissing that dialog cancels a request
 * that is still pending. On a successful response the row's open flag is flipped and the list
 * rebinds, so the icon follows the new state.
 */
package com.lorvetro.evop.shuttlebus.user.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.shuttlebus.IModifyAlarmResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.RemindDistanceInfo;
import com.lorvetro.evop.framework.shuttlebus.RemindInfo;
import com.lorvetro.evop.framework.shuttlebus.RemindRepeat;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;

import java.util.Date;

public class ShuttleBusArrivalReminderAdapter extends AbsBaseAdapter<RemindInfo> {

    private IShuttleBusManager busManager;
    /**
     * Handle of the request in flight, or null when there is none. The callbacks clear it before
     * they dismiss the dialog, so the dismiss listener never cancels a request that has already
     * finished.
     */
    private ICancelable cancelable;
    private LoadingDialog loadingDialog;


    public ShuttleBusArrivalReminderAdapter(Context context) {
        super(context, null, R.layout.item_shuttle_arrival_reminder);
        busManager = BisManagerHandle.getInstance().getShuttleBusManager();
        // Closing the loading dialog, whether the user or the code closes it, cancels whatever
        // request is still pending.
        loadingDialog = new LoadingDialog(context, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
    }

    @Override
    public void binding(int position, View convertView, IViewHolder hd, final RemindInfo item) {
        TextView busNumTv = (TextView) hd.getView(R.id.busNumTv);
        TextView remindRepeatTv = (TextView) hd.getView(R.id.reminderTv);
        TextView startStationTv = (TextView) hd.getView(R.id.startStationTv);
        TextView nextStationTv = (TextView) hd.getView(R.id.nextStationTv);
        ImageView openBtn = (ImageView) hd.getView(R.id.openBtn);


        // The icon reflects the stored open flag, so after a toggle it changes only once
        // notifyDataSetChanged rebinds the row.
        openBtn.setImageResource(item.isOpen() ? R.mipmap.ic_shuttle_reminder_open : R.mipmap.ic_shuttle_reminder_close);
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify(item);
            }
        });
        busNumTv.setText(item.getRouteInfo().getRouteName());
        startStationTv.setText(item.getStationInfo().getStationName());

        String nextStation = item.getRouteInfo().getNextStationName();
        // An empty or null next-station name means the chosen station is the last one on the
        // route, so a fixed message replaces the next-station text.
        if (TextUtils.isEmpty(nextStation)) {
            nextStationTv.setText("所选站点已是终点站");
        } else {
            nextStationTv.setText("下一站：" + item.getRouteInfo().getNextStationName());
        }

        remindRepeatTv.setText(item.getRemindRepeatString());
    }


    private void modify(final RemindInfo remindInfo) {

        remindInfo.getRouteInfo();
        StationInfo stationInfo = remindInfo.getStationInfo();

        String alarmId = remindInfo.getId();

        RemindDistanceInfo rdi = remindInfo.getRemindDistanceInfo();
        String distance = rdi.getValue();


        // Repeat values are joined with a trailing comma: values 1 and 3 give "1,3,", and no
        // repeats give an empty string.
        StringBuilder cycleJa = new StringBuilder();
        for (RemindRepeat rri : remindInfo.getRemindRepeatInfos()) {
            cycleJa.append(rri.getValue()).append(",");
        }

        Date startTime = remindInfo.getRemindStartDate();
        Date endTime = remindInfo.getRemindEndDate();

        // Type 1 is sent when the reminder has no id yet, and type 2 when it has one.
        int modifyType = TextUtils.isEmpty(alarmId) ? 1 : 2;

        // 1 turns the reminder on, 2 turns it off
        int open = !remindInfo.isOpen() ? 1 : 2;

        // Dates are sent as epoch milliseconds in string form. All other fields repeat the
        // reminder's stored settings, and only the open value is computed here.
        cancelable = busManager.modifyAlarm(alarmId, cycleJa.toString(), distance,
                startTime.getTime() + "",
                endTime.getTime() + "",
                stationInfo.getLineStationId(),
                modifyType,
                open,
                new ICallback<IModifyAlarmResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        cancelable = null;

                        loadingDialog.dismiss();
                        T.showShort(context, R.string.net_error);
                    }

                    @Override
                    public void onSuccess(IModifyAlarmResponse httpResponse) {
                        cancelable = null;
                        loadingDialog.dismiss();

                        // State 1 marks success, and only then is the local flag changed. For
                        // example, a closed reminder sends open 1 and becomes open here, and the
                        // toast reads the updated flag.
                        if (httpResponse.getState() == 1) {
                            remindInfo.setOpen(open == 1);
                            notifyDataSetChanged();
                            T.showShort(context, remindInfo.isOpen() ? "已开启" : "已关闭");
                        } else {
                            T.showShort(context, httpResponse.getMsg());
                        }
                    }
                });
    }
}
