/*
 * Shows the user's common routes in a pull-to-refresh list. It first shows the copy cached under
 * "commonPathInfos", then refreshes from the network when the screen opens. A successful query
 * replaces the list and rewrites the cache, while a failed one leaves the cached list on screen.
 * The title bar's right text toggles the list's edit mode, and the list's data-change callback
 * relabels it. Back leaves edit mode before it leaves the screen. The add button opens
 * LogisticsCommonPathAddAcitvity, and the list reloads when that screen returns RESULT_OK.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.data.IDataManager;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.logistics.CommonPathInfo;
import com.lorvetro.evop.framework.logistics.ICommonRouteQueryResponse;
import com.lorvetro.evop.framework.logistics.ILogisticsManager;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 物流常用路线列表
 */
@SuppressWarnings("unchecked")
public class LogisticsCommonRouteListActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView titleBar;
    private TwinklingRefreshLayout refreshLayout;
    private CommonPathsListView commonPathsListView;
    private Button addnewrouteBt;

    private LoadingDialog loadingDialog;
    /**
     * Handle of the running query, cleared by its callbacks. While it is still set, dismissing the
     * dialog or onDestroy cancels it.
     */
    private ICancelable cancelable;

    private ILogisticsManager logisticsManager = BisManagerHandle.getInstance().getLogisticsManager();
    private IDataManager dataManager = BisManagerHandle.getInstance().getDataManager();

    /**
     * Pull-to-refresh runs the query without the loading dialog, so the refresh header is the only
     * progress shown.
     */
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            commonRouteQuery(false);
        }
    };

    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            setContentView(R.layout.activity_logistics_frequently_route);

            titleBar = (TitleBarView) findViewById(R.id.addroutetitleBar);
            titleBar.getTitleTv().setText("选择常用路线");
            titleBar.getRightTv().setVisibility(View.VISIBLE);
            titleBar.getRightTv().setText("编辑");
            titleBar.getRightTv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With an empty adapter, edit mode cannot be entered. Otherwise each tap flips
                    // the list's editable flag.
                    if (commonPathsListView.getAdapter().isEmpty()) {
                        T.showShort(getApplication(), "暂无可编辑的路线");
                    } else
                        commonPathsListView.setEditable(!commonPathsListView.isEditable());
                }
            });

            refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
            TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
            // Load-more is turned off, so only a pull-down refresh reaches the query.
            refreshLayout.setEnableLoadmore(false);
            refreshLayout.setOnRefreshListener(listenerAdapter);
            commonPathsListView = (CommonPathsListView) findViewById(R.id.pathsLv);
            commonPathsListView.setEmptyView(findViewById(R.id.emptyTv));
            commonPathsListView.setDataChangeCallback(new CommonPathsListView.DataChangeCallback() {
                @Override
                public void onDataChange(List<CommonPathInfo> dataList, boolean editable) {
                    // The label reads "编辑" when the list is empty or not editable, and "取消" only
                    // for a non-empty list in edit mode.
                    titleBar.getRightTv().setText((dataList.isEmpty() || !editable) ? "编辑" : "取消");
                }
            });
            addnewrouteBt = (Button) findViewById(R.id.addnewrouteBt);
            addnewrouteBt.setOnClickListener(this);

            loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
            });

            // Shows the cached routes before the network answers. The key matches the one
            // onSuccess saves under.
            List<CommonPathInfo> commonPathInfos = (List<CommonPathInfo>) dataManager.getSerializable("commonPathInfos");
            commonPathsListView.setPathInfos(commonPathInfos);

            // Starts a refresh on open, the same path a pull-down takes to
            // commonRouteQuery(false).
            refreshLayout.startRefresh();
        }
    }

    /**
     * 查询常用路线
     */
    private void commonRouteQuery(final boolean showDialog) {
        // Passes the fixed arguments 1 and 10. On success, the response list replaces the whole
        // list shown rather than being appended to it.
        cancelable = logisticsManager.commonRouteQuery(1, 10, new ICallback<ICommonRouteQueryResponse>() {
            @Override
            public void onStart() {
                if (showDialog)
                    loadingDialog.show();
            }

            @Override
            public void onFailure(Exception exception) {
                // Clears the handle before dismissing, and ends the refresh animation on both the
                // failure and success paths.
                cancelable = null;
                if (showDialog)
                    loadingDialog.dismiss();

                refreshLayout.finishRefreshing();

                T.showShort(getApplication(), R.string.net_error);
            }

            @Override
            public void onSuccess(ICommonRouteQueryResponse httpResponse) {
                cancelable = null;
                if (showDialog)
                    loadingDialog.dismiss();
                refreshLayout.finishRefreshing();
                // Only state 1 updates both the list and the cache. Other states show the server
                // message and keep the current list.
                if (httpResponse.getState() == 1) {
                    commonPathsListView.setPathInfos(httpResponse.getCommonPathInfos());
                    dataManager.save("commonPathInfos", (Serializable) httpResponse.getCommonPathInfos());
                } else {
                    T.showShort(getApplication(), httpResponse.getMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == addnewrouteBt) {
            Intent intent = new Intent(this, LogisticsCommonPathAddAcitvity.class);
            // onActivityResult matches this request code 100. The screen opened here gets no
            // extra, so it runs in add mode.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // Any result other than RESULT_OK leaves the list as it is. A successful save
                // reloads it through the same refresh path used on open.
                if (resultCode == RESULT_OK) {
                    refreshLayout.startRefresh();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, Back performs the right title click, which turns edit mode off instead of
        // closing the screen.
        if (commonPathsListView.isEditable())
            titleBar.getRightTv().performClick();
        else
            super.onBackPressed();
    }
}
