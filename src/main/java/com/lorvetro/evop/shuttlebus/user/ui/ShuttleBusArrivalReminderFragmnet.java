/*
 * Shows the user's arrival reminders as a paged pull-to-refresh list. A refresh resets page to 1
 * and replaces the adapter items, while a load-more advances page and appends, with 10 items
 * requested per call. Tapping an item or the add button opens the setting screen through the host
 * activity with request code 100, and an OK result for that code reloads the first page. A long
 * press offers a menu whose single entry deletes the reminder on the server and then removes it
 * from the adapter. One shared field holds the pending request's cancel handle: each callback
 * clears it, and it is cancelled when the loading dialog is dismissed or the fragment is
 * destroyed.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.shuttlebus.IDeleteAlarmResponse;
import com.lorvetro.evop.framework.shuttlebus.IQueryAlarmResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.RemindInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.user.adapter.ShuttleBusArrivalReminderAdapter;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.MenuDialog;
import com.lorvetro.evop.ui.view.PullDownListView;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

public class ShuttleBusArrivalReminderFragmnet extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

    private ShuttleBusArrivalReminderAdapter shuttleBusArrivalReminderAdapter;
    private TwinklingRefreshLayout refreshLayout;
    private ListView reminderLv;
    private Button addBtn;
    private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();
    private ICancelable cancelable;
    private LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getArguments();
        View view = inflater.inflate(R.layout.fragment_shuttle_arrival_reminder_list, null);

        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(getActivity(), refreshLayout);
        reminderLv = (ListView) view.findViewById(R.id.reminderLv);
        reminderLv.setOnItemClickListener(this);
        reminderLv.setOnItemLongClickListener(this);
        // The empty view is shown when the list has no reminders to display.
        reminderLv.setEmptyView(view.findViewById(R.id.emptyTv));

        // This footer adds a long-press hint row after the items. It takes the position just past
        // the adapter's last item, which is why the click handlers check position < getCount().
        TextView footer = new TextView(getContext());
        footer.setText("长按删除");
        footer.setTextColor(Color.WHITE);
        footer.setTextSize(12);
        int padding = ScreenUtils.dip2px(getContext(), 3);
        footer.setPadding(padding, padding, padding, padding);
        footer.setGravity(Gravity.CENTER);
        footer.setBackgroundColor(0xFFe1e1e1);
        reminderLv.addFooterView(footer);

        refreshLayout.setOnRefreshListener(listenerAdapter);

        shuttleBusArrivalReminderAdapter = new ShuttleBusArrivalReminderAdapter(getContext());
        reminderLv.setAdapter(shuttleBusArrivalReminderAdapter);

        addBtn = (Button) view.findViewById(R.id.addBtn);
        addBtn.setOnClickListener(this);

        // The refresh listener and adapter are set before this call, so the first-page load
        // triggered by the refresh can fill the list.
        refreshLayout.startRefresh();

        // Dismissing this dialog cancels whatever request is currently held in cancelable.
        loadingDialog = new LoadingDialog(getContext(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Holds the 1-based number of the page last requested. It is rolled back when a later page
     * fails or comes back empty, so the next load-more asks for the same page again.
     */
    private int page;
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            page = 1;
            getShuttleBusReminderList();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            // The page number is incremented before the request is sent. The callbacks undo the
            // increment if that page yields nothing.
            page++;
            getShuttleBusReminderList();
        }

    };

    private void getShuttleBusReminderList() {
        // The page size is fixed at 10. The callbacks read page when they run, and that value
        // decides both which spinner to stop and whether to replace or append.
        cancelable = busManager.queryAlarm(page, 10, new ICallback<IQueryAlarmResponse>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Exception ex) {
                cancelable = null;
                // Page 1 means the call came from a refresh, so the refresh spinner is stopped;
                // any other page stops the load-more spinner.
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                    // This rolls back a failed load-more. For example, if a load-more that moved
                    // page from 2 to 3 fails, page returns to 2.
                    page--;
                }
                T.showShort(getContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IQueryAlarmResponse httpResponse) {
                cancelable = null;
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
                // A state of 1 is treated as success; any other state shows the server's message.
                if (httpResponse.getState() == 1) {
                    List<RemindInfo> list = httpResponse.getRemindInfos();
                    if (page == 1) {
                        shuttleBusArrivalReminderAdapter.setItems(list);
                    } else {
                        // An empty later page means the list has ended, so the page counter steps
                        // back. addItems is still called, with the empty list.
                        if (list.isEmpty()) {
                            page--;
                            T.showShort(getContext(), "没有更多提醒了");
                        }
                        shuttleBusArrivalReminderAdapter.addItems(list);
                    }
                } else {
                    T.showShort(getContext(), httpResponse.getMsg());
                    // Page 1 is never decremented, so page stays at 1 or above.
                    if (page > 1) {
                        page--;
                    }
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This cancels a list query or delete that is still pending when the fragment goes away.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This guard skips the footer row, whose position equals the adapter count.
        if (position < shuttleBusArrivalReminderAdapter.getCount()) {
            RemindInfo remindInfo = shuttleBusArrivalReminderAdapter.getItem(position);
            Intent intent = new Intent(getContext(), ShuttleBusArrivalRemindSettingActivity.class);
            intent.putExtra("remindInfo", remindInfo);
            // The launch goes through the activity, so the result reaches the activity first,
            // which then forwards it here. The selected reminder is passed as the "remindInfo"
            // extra.
            getActivity().startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == addBtn) {
            Intent intent = new Intent(getContext(), ShuttleBusArrivalRemindSettingActivity.class);
            getActivity().startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 is handled; other codes fall through and are ignored.
        switch (requestCode) {
            case 100:
                if (Activity.RESULT_OK == resultCode) {
                    // After a save, the first page is reloaded and replaces the current items. The
                    // spinner is not started here, but onSuccess still calls finishRefreshing.
                    page = 1;
                    getShuttleBusReminderList();
                }
                break;
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The same footer guard applies here. Returning true consumes the long press even on the
        // footer.
        if (position < shuttleBusArrivalReminderAdapter.getCount()) {
            final RemindInfo remindInfo = shuttleBusArrivalReminderAdapter.getItem(position);
            MenuDialog menuDialog = new MenuDialog(getContext(),
                    new PullDownListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(PullDownListView parent, View view, int position, boolean isSelected) {
                            // Position 0 is the only menu entry.
                            switch (position) {
                                case 0:
                                    delete(remindInfo);
                                    break;
                            }
                        }
                    }, "删除") {
                @Override
                public int getGravity() {
                    return Gravity.BOTTOM;
                }
            };
            menuDialog.show();
        }
        return true;
    }

    private void delete(final RemindInfo remindInfo) {
        // The delete takes over the shared cancel handle, so dismissing the loading dialog cancels
        // this delete.
        cancelable = busManager.deleteAlarm(remindInfo.getId(), new ICallback<IDeleteAlarmResponse>() {

            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception ex) {
                cancelable = null;
                loadingDialog.dismiss();
                T.showShort(getContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IDeleteAlarmResponse httpResponse) {
                cancelable = null;
                loadingDialog.dismiss();
                if (httpResponse.getState() == 1) {
                    T.showShort(getContext(), "删除成功");

                    // On success the captured reminder is removed from the adapter directly,
                    // without reloading the list.
                    shuttleBusArrivalReminderAdapter.remove(remindInfo);
                } else {
                    T.showShort(getContext(), httpResponse.getMsg());
                }
            }
        });

    }
}
