/*
 * Shows a driver's sign records as a list under a header, in one of two modes chosen by the
 * boolean argument onlyToday. In today mode the header shows the current date, and a pull refresh
 * reloads that day's records. In calendar mode a month grid drives loading: picking a day reloads
 * that day's list, and moving to another month starts a refresh that fetches the month's sign map
 * for the grid. Both requests go through the shuttle bus manager with callbacks that store and
 * clear a cancel handle, show a toast on failure or on a state other than 1, and stop the progress
 * cue the mode uses. Each row shows an outbound and an inbound leg and, where no sign time is
 * shown, a button that opens the QR code screen for that leg.
 */
package com.lorvetro.evop.shuttlebus.driver.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.shuttlebus.DriverSignInfo;
import com.lorvetro.evop.framework.shuttlebus.IQueryDriverDateSiginListResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryDriverMonthSiginListResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.common.ui.DriverSignCalendarGridView;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.TimeUtils;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the click listener for the calendar header's month button and today label, and as the
 * grid's date selection listener.
 */
public class ShuttleBusDriverSignHistoryListViewFragment extends BaseFragment implements View.OnClickListener, DriverSignCalendarGridView.OnDateSelectedListener {

    /**
     * Taken from the shared manager handle in the constructor, so it is set before any view or
     * request exists.
     */
    private IShuttleBusManager busManager;
    /**
     * Holds only the most recent month request. Each month load overwrites it and each month
     * callback clears it, so onDestroy cancels at most that one month call.
     */
    private ICancelable cancelable;
    /**
     * Holds only the most recent day request, handled the same way as the month request.
     */
    private ICancelable dateCancelable;
    /**
     * Holds the empty view while the adapter has no rows; it is added to the list as a second
     * header view after the mode header.
     */
    private FrameLayout footView;
    private View emptyView;

    private TwinklingRefreshLayout refreshLayout;
    /**
     * A pull refresh loads one thing per mode: today's day list when onlyToday is set, otherwise
     * the month map for the grid's selected month, leaving the day list as it was.
     */
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {

        @Override
        public void onRefresh(TwinklingRefreshLayout layout) {
            if (onlyToday) {
                loadDateSignList(new Date());
            } else {
                loadMonthSignList();
            }
        }

    };
    private View headerView;
    private ListView signLv;
    private SignAdapter signAdapter;
    private View selectMonthBtn;
    private TextView selectMonthTv;
    private TextView todayTv;
    private DriverSignCalendarGridView calGv;
    private TextView selectDateTv;
    private LoadingDialog loadingDialog;
    /**
     * Read from the arguments once in onCreateView; it picks the header layout, what a refresh
     * loads, and whether the day request shows a dialog or the refresh indicator.
     */
    private boolean onlyToday = false;

    public ShuttleBusDriverSignHistoryListViewFragment() {
        busManager = BisManagerHandle.getInstance()
                .getShuttleBusManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        // A missing bundle or missing key leaves calendar mode, since getBoolean returns false for
        // an absent key.
        Bundle bundle = getArguments();
        if (bundle != null) {
            onlyToday = bundle.getBoolean("onlyToday");
        }

        View view = inflater.inflate(R.layout.fragment_driver_sign_listview_history, container, false);
        if (onlyToday) {
            // The today mode header has only the fixed title and the current date with its
            // weekday, and no calendar, so calGv, todayTv and selectMonthTv stay null in this
            // mode; none of the code that uses them runs in this mode.
            headerView = inflater.inflate(R.layout.view_driver_sign_history_header, null);
            TextView todaySignTv = (TextView) headerView.findViewById(R.id.todaySignTv);
            selectDateTv = (TextView) headerView.findViewById(R.id.selectDateTv);

            todaySignTv.setText("今日排班");
            String dateStr = String.valueOf(DateFormat.format("yyyy-MM-dd E", new Date()));
            selectDateTv.setText(dateStr);

        } else {
            // The calendar mode header has a month button that opens a picker, a today label that
            // moves the grid back to the current day, and a grid whose day picks come to
            // onSelected.
            headerView = inflater.inflate(R.layout.view_driver_sign_history_calendar, null);
            selectDateTv = (TextView) headerView.findViewById(R.id.selectDateTv);
            selectMonthBtn = headerView.findViewById(R.id.selectMonthBtn);
            selectMonthBtn.setOnClickListener(this);
            selectMonthTv = (TextView) headerView.findViewById(R.id.selectMonthTv);
            todayTv = (TextView) headerView.findViewById(R.id.todayTv);
            todayTv.setOnClickListener(this);

            calGv = (DriverSignCalendarGridView) headerView.findViewById(R.id.calGv);
            calGv.setOnDateSelectedListener(this);
        }

        // Inflated once and reused by the adapter override below for every empty state.
        emptyView = inflater.inflate(R.layout.view_driver_sign_empty, null);

        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(getContext(), refreshLayout);
        // Only pull-down refresh is used; there is no paging.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(listenerAdapter);
        signLv = (ListView) view.findViewById(R.id.signLv);
        signLv.addHeaderView(headerView);
        footView = new FrameLayout(getContext());
        signLv.addHeaderView(footView);
        // notifyDataSetChanged is overridden to keep the empty view in footView exactly while the
        // adapter is empty. The parent check stops a second add, which Android rejects for a view
        // that already has a parent, and removeAllViews runs only when there is something to
        // remove.
        signAdapter = new SignAdapter() {
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                if (isEmpty()) {
                    if (emptyView.getParent() == null) {
                        footView.addView(emptyView);
                    }
                } else if (footView.getChildCount() > 0) {
                    footView.removeAllViews();
                }
            }
        };
        signLv.setAdapter(signAdapter);

        loadingDialog = new LoadingDialog(getContext());
        // Today mode starts its first load through the refresh indicator, which calls onRefresh.
        // Calendar mode starts no request here; in this class its loads come from onSelected, the
        // month picker or a pull refresh.
        if (onlyToday) {
            refreshLayout.startRefresh();
        } else {
            calGv.set(Calendar.getInstance());
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        switch (requestCode) {
        }
    }

    private void loadMonthSignList() {
        // The month key is read from the grid's selected calendar when the request starts, as year
        // and two-digit month, so it reflects whatever month the grid holds at that moment.
        String yearMonth = String.valueOf(DateFormat.format("yyyy-MM", calGv.getSelectedCalendar()));
        cancelable = busManager.queryMonthSiginList(yearMonth, new ICallback<IQueryDriverMonthSiginListResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception e) {
                // The handle is cleared first so that onDestroy will not cancel a call that has
                // already ended.
                cancelable = null;
                refreshLayout.finishRefreshing();
                T.showShort(getContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IQueryDriverMonthSiginListResponse httpResponse) {
                cancelable = null;
                refreshLayout.finishRefreshing();
                // Only state 1 replaces the grid's sign map; any other state keeps the old map and
                // shows the server message.
                if (httpResponse.getState() == 1) {
                    calGv.setDriverSignInfoMap(httpResponse.getDriverSignInfoMap());
                } else {
                    T.showShort(getContext(), httpResponse.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Moves the grid back to the current day.
        if (v == todayTv) {
            calGv.set(Calendar.getInstance());
        }
        if (v == selectMonthBtn) {
            // The tag is the last date passed through refreshMonth. Before any selection it is
            // null, and the picker opens at the current date.
            Date tag = (Date) selectMonthTv.getTag();
            new SlideDateTimePicker.Builder(getChildFragmentManager())
                    .setType(1)
                    .setListener(new SlideDateTimeListener() {
                        @Override
                        public void onDateTimeSet(Date date) {
                            // Updates the month label and starts a refresh if the month changed,
                            // then moves the grid to the picked date.
                            refreshMonth(date);
                            calGv.set(date);
                        }
                    }).setInitialDate(tag == null ? new Date() : tag)
                    .setIs24HourTime(true)
                    .build()
                    .show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the latest request of each kind is held, so earlier overlapping calls are not
        // cancelled here.
        if (cancelable != null) {
            cancelable.cancel();
        }
        if (dateCancelable != null) {
            dateCancelable.cancel();
        }
    }

    @Override
    public void onSelected(DriverSignCalendarGridView view, Date date, boolean isToday) {
        // A day pick always reloads the day list but reloads the month only when the month label
        // changes. The today label is shown only when the picked day is not today.
        refreshMonth(date);
        refreshDate(date);
        todayTv.setVisibility(isToday ? View.GONE : View.VISIBLE);
    }

    private void refreshMonth(Date date) {
        // Compares the displayed month label, not a date, to decide on a refresh. Example: going
        // from the 5th to the 20th of the same month gives the same label, so nothing is
        // refreshed; moving to the next month changes the label and starts a refresh, which loads
        // the month map through onRefresh. The first call compares against the label's initial
        // text, so it refreshes unless that text already matches.
        String yearMonth = String.valueOf(DateFormat.format("yyyy年M月", date));
        if (!yearMonth.equals(selectMonthTv.getText().toString())) {
            refreshLayout.startRefresh();
        }
        selectMonthTv.setText(yearMonth);
        selectMonthTv.setTag(date);
    }

    private void refreshDate(Date date) {
        String dateStr = String.valueOf(DateFormat.format("yyyy-MM-dd E", date));
        selectDateTv.setText(dateStr);
        // The tag keeps the chosen date on the view; this class does not read it back.
        selectDateTv.setTag(date);
        loadDateSignList(date);
    }

    private void loadDateSignList(Date date) {
        String dateStr = String.valueOf(DateFormat.format("yyyy-MM-dd", date));
        // The handle is replaced on each call, so only the newest day request can be cancelled in
        // onDestroy.
        dateCancelable = busManager.queryDateSiginList(dateStr, new ICallback<IQueryDriverDateSiginListResponse>() {
            @Override
            public void onStart() {
                // Today mode already shows the refresh indicator that started this call, so the
                // dialog is used only for calendar picks.
                if (!onlyToday) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Each end path stops the same cue that onStart or the pull refresh showed, then
                // clears the handle just as the month callback does.
                dateCancelable = null;
                if (onlyToday) {
                    refreshLayout.finishRefreshing();
                } else {
                    loadingDialog.dismiss();
                }
                T.showShort(getContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IQueryDriverDateSiginListResponse httpResponse) {
                dateCancelable = null;
                if (onlyToday) {
                    refreshLayout.finishRefreshing();
                } else {
                    loadingDialog.dismiss();
                }
                // Only state 1 replaces the rows through setItems; any other state keeps the
                // current rows and shows the server message.
                if (httpResponse.getState() == 1) {
                    signAdapter.setItems(httpResponse.getDriverSignInfos());
                } else {
                    T.showShort(getContext(), httpResponse.getMsg());
                }
            }
        });
    }

    /**
     * An inner class so it can use the fragment's context; rows start with no items and use the
     * item_driver_sign layout.
     */
    class SignAdapter extends AbsBaseAdapter<DriverSignInfo> {

        public SignAdapter() {
            super(getContext(), null, R.layout.item_driver_sign);
        }

        @Override
        public void binding(int position,
                            final View convertView,
                            IViewHolder hd,
                            final DriverSignInfo item) {
            TextView routeNameTv = (TextView) hd.getView(R.id.routeNameTv);

            TextView outPlanTimeTv = (TextView) hd.getView(R.id.outPlanTimeTv);
            TextView outSignTimeTv = (TextView) hd.getView(R.id.outSignTimeTv);
            TextView outSignStatusTv = (TextView) hd.getView(R.id.outSignStatusTv);
            final View outSignLayout = hd.getView(R.id.outSignLayout);
            Button outSignBtn = (Button) hd.getView(R.id.outSignBtn);
            // A new listener is set on every bind because row views are reused. Capturing the
            // final item makes the button open the QR screen for the row shown now, with isOut
            // telling that screen which leg to sign.
            outSignBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShuttleBusDriverSignQrcodeActivity.class);
                    intent.putExtra("driverSignInfo", item);
                    intent.putExtra("isOut", true);
                    context.startActivity(intent);
                }
            });

            TextView inPlanTimeTv = (TextView) hd.getView(R.id.inPlanTimeTv);
            TextView inSignTimeTv = (TextView) hd.getView(R.id.inSignTimeTv);
            TextView inSignStatusTv = (TextView) hd.getView(R.id.inSignStatusTv);
            final View inSignLayout = hd.getView(R.id.inSignLayout);
            Button inSignBtn = (Button) hd.getView(R.id.inSignBtn);
            inSignBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShuttleBusDriverSignQrcodeActivity.class);
                    intent.putExtra("driverSignInfo", item);
                    intent.putExtra("isOut", false);
                    context.startActivity(intent);
                }
            });


            // Shows the route name followed by the direction text in full-width parentheses.
            routeNameTv.setText(String.format("%s（%s）", item.getRouteName(), item.getDirectionStr()));

            String outPlanTime = item.getOutPlanTime();
            // A null or empty plan time shows a dash placeholder in place of a formatted time.
            if (TextUtils.isEmpty(outPlanTime)) {
                outPlanTimeTv.setText(" ——  ");
                outPlanTimeTv.setTextColor(0xFFFF4141);
            } else {
                outPlanTimeTv.setText(TimeUtils.format(outPlanTime, "HH:mm"));
                outPlanTimeTv.setTextColor(0xFF333333);
            }

            String outSignTime = item.getOutSignTime();
            // A leg counts as unsigned when it has no sign time or its status is 3. In that case
            // the sign details are hidden and the sign button is shown; otherwise the time is
            // formatted to hours and minutes and the button is hidden.
            if (TextUtils.isEmpty(outSignTime) || item.getOutStatus() == 3) {
                outSignTimeTv.setText(" ——  ");
                outSignTimeTv.setTextColor(0xFFFF4141);
                outSignLayout.setVisibility(View.GONE);
                outSignBtn.setVisibility(View.VISIBLE);
            } else {
                outSignLayout.setVisibility(View.VISIBLE);
                outSignBtn.setVisibility(View.GONE);
                outSignTimeTv.setText(TimeUtils.format(outSignTime, "HH:mm"));
                outSignTimeTv.setTextColor(0xFF333333);
            }
            outSignStatusTv.setText(item.getOutStatusStr());
            // The status recolors both the status text and the sign time text, overriding the time
            // color set just above. Status 3 also resets the time to the dash.
            switch (item.getOutStatus()) {
                case 1:
                    outSignStatusTv.setTextColor(0XFF33C536);
                    outSignTimeTv.setTextColor(0XFF33C536);
                    break;
                case 2:
                    outSignStatusTv.setTextColor(0XFFFF4141);
                    outSignTimeTv.setTextColor(0XFFFF4141);
                    break;
                case 3:
                    outSignStatusTv.setTextColor(0xFF999999);
                    outSignTimeTv.setText(" ——  ");
                    outSignTimeTv.setTextColor(0xFFFF4141);
                    break;
                case 4:
                    outSignStatusTv.setTextColor(0XFF333333);
                    outSignTimeTv.setTextColor(0XFF333333);
                    break;
                default:
                    break;
            }


            // The inbound leg follows the same plan time, sign time and status rules as the
            // outbound leg, using its own fields and views.
            String inPlanTime = item.getInPlanTime();
            if (TextUtils.isEmpty(inPlanTime)) {
                inPlanTimeTv.setText(" ——  ");
                inPlanTimeTv.setTextColor(0xFFFF4141);
            } else {
                inPlanTimeTv.setText(TimeUtils.format(inPlanTime, "HH:mm"));
                inPlanTimeTv.setTextColor(0xFF333333);
            }

            String inSignTime = item.getInSignTime();
            if (TextUtils.isEmpty(inSignTime) || item.getInStatus() == 3) {
                inSignTimeTv.setText(" ——  ");
                inSignTimeTv.setTextColor(0xFFFF4141);
                inSignLayout.setVisibility(View.GONE);
                inSignBtn.setVisibility(View.VISIBLE);
            } else {
                inSignLayout.setVisibility(View.VISIBLE);
                inSignBtn.setVisibility(View.GONE);
                inSignTimeTv.setText(TimeUtils.format(inSignTime, "HH:mm"));
                inSignTimeTv.setTextColor(0xFF333333);
            }
            inSignStatusTv.setText(item.getInStatusStr());
            switch (item.getInStatus()) {
                case 1:
                    inSignStatusTv.setTextColor(0XFF33C536);
                    inSignTimeTv.setTextColor(0XFF33C536);
                    break;
                case 2:
                    inSignStatusTv.setTextColor(0XFFFF4141);
                    inSignTimeTv.setTextColor(0XFFFF4141);
                    break;
                case 3:
                    inSignStatusTv.setTextColor(0xFF999999);
                    inSignTimeTv.setText(" ——  ");
                    inSignTimeTv.setTextColor(0xFFFF4141);
                    break;
                case 4:
                    inSignStatusTv.setTextColor(0XFF333333);
                    inSignTimeTv.setTextColor(0XFF333333);
                    break;
                default:
                    break;
            }

        }
    }
}
