/*
 * Loads the driver's vehicle-check records page by page into a DriverHistoryListView through
 * pull-to-refresh and load-more, and deletes single records when the list reports a delete. Both
 * requests go through IShuttleBusManager and share one cancelable handle, which a dismissed
 * loading dialog or onDestroy cancels. The page field drives the flow: refresh resets it to 1,
 * load-more advances it, and the callbacks step it back when a page fails or comes back empty. The
 * first refresh starts as soon as the view is created.
 */
package com.lorvetro.evop.shuttlebus.driver.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.shuttlebus.DriverCheckInfo;
import com.lorvetro.evop.framework.shuttlebus.IDriverDeleteCheckInfoResponse;
import com.lorvetro.evop.framework.shuttlebus.IDriverQueryCheckInfoResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

/**
 * 描述：司机车辆检查记录列表
 */

public class ShuttleBusDriverCheckHistoryFragment extends BaseFragment implements View.OnClickListener, DriverHistoryListView.OnDeleteListener {
    private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private TextView editTv;
    private TwinklingRefreshLayout refreshLayout;
    private DriverHistoryListView historyLv;
    private LoadingDialog loadingDialog;
    /**
     * Page most recently requested, starting at 1; the value 1 means the list is replaced rather
     * than appended to.
     */
    private int page;
    /**
     * Handle of the request in flight, query or delete; callbacks set it to null on completion so
     * a later cancel has nothing to act on.
     */
    private ICancelable cancelable;

    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override

        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            page = 1;
            driverQueryCheckInfo();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            // For example, with pages 1 and 2 shown, page becomes 3 and the next 20 records are
            // requested.
            page++;
            driverQueryCheckInfo();
        }
    };

    private void driverQueryCheckInfo() {
        // Asks for 20 records per page; the callbacks read the page field when they finish, not
        // the value that was sent.
        cancelable = busManager.driverQueryCheckInfo(page, 20, new ICallback<IDriverQueryCheckInfoResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception e) {
                cancelable = null;
                // Only the indicator that started the request is stopped; a failed load-more steps
                // page back so the next attempt asks for the same page again.
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                    page--;
                }
                T.showShort(getContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IDriverQueryCheckInfoResponse httpResponse) {
                cancelable = null;
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
                // State 1 is taken as success; any other state shows the server message and leaves
                // the list unchanged.
                if (httpResponse.getState() == 1) {
                    List<DriverCheckInfo> list = httpResponse.getDriverCheckInfos();
                    if (page == 1) {
                        historyLv.setHistorys(list);
                    } else {
                        // An empty later page means the end was reached: page steps back, for
                        // example from 4 to 3, so another load-more asks for page 4 again instead
                        // of skipping to 5.
                        if (list.isEmpty()) {
                            page--;
                            T.showShort(getContext(), "没有更多记录了");
                        }
                        historyLv.addHistorys(list);
                    }
                } else {
                    T.showShort(getContext(), httpResponse.getMsg());
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_check_history, container, false);
        editTv = (TextView) view.findViewById(R.id.editTv);
        editTv.setOnClickListener(this);
        editTv.setVisibility(View.GONE);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(getContext(), refreshLayout);
        refreshLayout.setOnRefreshListener(listenerAdapter);
        historyLv = (DriverHistoryListView) view.findViewById(R.id.historyLv);
        historyLv.setEmptyView(view.findViewById(R.id.emptyTv));
        historyLv.setOnDeleteListener(this);
        // Dismissing the dialog, by the user or by the callbacks, cancels whatever cancelable
        // still holds; the callbacks clear it first so their own dismiss cancels nothing.
        loadingDialog = new LoadingDialog(getContext(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
        // Triggers onRefresh, so page 1 loads as soon as the view exists.
        refreshLayout.startRefresh();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 100:
                // Request code 100 with RESULT_OK reloads page 1, replacing the list, but only
                // while the fragment is visible.
                if (resultCode == Activity.RESULT_OK && isVisible()) {
                    page = 1;
                    driverQueryCheckInfo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == editTv) {
            // Flips the list's edit mode, then sets the button label to match the new state.
            historyLv.setEditable(!historyLv.isEditable());
            if (historyLv.isEditable()) {
                editTv.setText("取消");
            } else {
                editTv.setText("编辑");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any query or delete still pending when the fragment is destroyed.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public void onDelete(final AbsBaseAdapter<DriverCheckInfo> adapter, final DriverCheckInfo toDeleteItem) {
        // Deletes on the server by check id; the row leaves the adapter only after a state-1
        // reply, so a failed delete leaves the list as it was.
        cancelable = busManager.driverDeleteCheckInfo(toDeleteItem.getCheckId(), new ICallback<IDriverDeleteCheckInfoResponse>() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception e) {
                cancelable = null;
                loadingDialog.dismiss();
                T.showShort(getContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(IDriverDeleteCheckInfoResponse httpResponse) {
                cancelable = null;
                loadingDialog.dismiss();
                if (httpResponse.getState() == 1) {
                    T.showShort(getContext(), "删除成功");
                    adapter.remove(toDeleteItem);
                } else {
                    T.showShort(getContext(), httpResponse.getMsg());
                }
            }
        });
    }
}
