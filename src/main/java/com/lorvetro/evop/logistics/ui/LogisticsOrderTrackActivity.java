/*
 * Shows one order's number, status label and event list, and gathers the driver's locations and
 * route for LogisticsDriverOrbitActivity. onCreate requires a login and an "orderInfo" extra,
 * builds the header and a pull-to-refresh list with loading more turned off, fills the header from
 * the passed order and starts a refresh. Each refresh reaches loadTrackInfo through
 * listenerAdapter; a successful query fills the adapter, copies driver, phone and plate into
 * orderInfo and replaces the two location lists. The button hands orderInfo and both lists to the
 * trajectory screen, so that screen gets whatever the last successful load gathered, or empty
 * lists before one.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.logistics.ILogisticsManager;
import com.lorvetro.evop.framework.logistics.IOrderEventQueryResponse;
import com.lorvetro.evop.framework.logistics.LogisticsLocationInfo;
import com.lorvetro.evop.framework.logistics.OrderInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.logistics.adapter.LogisticsTrackInfoAdapter;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：订单跟踪类
 */
public class LogisticsOrderTrackActivity extends BaseActivity implements View.OnClickListener {

    private ILogisticsManager logisticsManager = BisManagerHandle.getInstance().getLogisticsManager();//物流
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();//用户信息

    /*** 自定义标题栏**/
    private TitleBarView titleBar;
    /*** 订单编号**/
    private TextView orderNoTv;
    /*** 订单状态**/
    private TextView orderStatusTv;
    /*** 司机轨迹**/
    private Button driverOrbitBtn;
    /*** 刷新**/
    private TwinklingRefreshLayout refreshLayout;

    /*** 刷新监听类**/
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        // Every refresh the layout reports reloads the events for the same order.
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            loadTrackInfo();
        }
    };
    /**
     * Comes from the intent and is updated in place with driver details after each successful
     * load; its status is never changed here.
     */
    private OrderInfo orderInfo;
    private ICancelable cancelable;
    private LogisticsTrackInfoAdapter trackInfoAdapter;
    private ListView infoLv;
    /**
     * Both lists are cleared and refilled rather than reassigned, so they stay ArrayList
     * instances, which is what makes the Serializable casts in onClick valid.
     */
    private List<LogisticsLocationInfo> logisticsLocationInfos = new ArrayList<>();
    private List<LocationInfo> logisticsRouteInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Login is checked first; without it a loginAction local broadcast is sent and the
        // activity finishes before any view exists.
        if (!loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
            return;
        }
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        // The order is checked before setContentView, so a missing extra closes the screen with a
        // toast and no layout.
        if (orderInfo == null) {
            T.showShort(getApplicationContext(), "订单信息不能为空");
            finish();
            return;
        }
        setContentView(R.layout.activity_logistics_order_track);
        //初始化UI
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText("订单跟踪");
        orderNoTv = (TextView) findViewById(R.id.orderNoTv);
        orderStatusTv = (TextView) findViewById(R.id.orderStatusTv);
        driverOrbitBtn = (Button) findViewById(R.id.driverOrbitBtn);
        driverOrbitBtn.setOnClickListener(this);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
        // Only pull-to-refresh is used; the track list has no paging.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(listenerAdapter);

        infoLv = (ListView) findViewById(R.id.infoLv);
        // The empty view shows while the adapter has no items, for example before the first load
        // or when the query returns no events.
        infoLv.setEmptyView(findViewById(R.id.emptyTv));
        trackInfoAdapter = new LogisticsTrackInfoAdapter(this);
        infoLv.setAdapter(trackInfoAdapter);
        // Fills the header from the passed order right away, before any network answer arrives.
        refreshData();
        refreshLayout.startRefresh();
    }

    private void refreshData() {
        if (orderInfo != null) {
            orderNoTv.setText(orderInfo.getOrderNo());
            // Maps known status codes to labels; for example, 750 shows the in-transit label, and
            // any code outside the six listed leaves the label blank. The query never updates the
            // status, so the label stays as given by the intent.
            if (orderInfo.getStatus() == 100) {
                orderStatusTv.setText("已录入");
            } else if (orderInfo.getStatus() == 200) {
                orderStatusTv.setText("已确认");
            } else if (orderInfo.getStatus() == 750) {
                orderStatusTv.setText("在途");
            } else if (orderInfo.getStatus() == 920) {
                orderStatusTv.setText("已签收");
            } else if (orderInfo.getStatus() == 930) {
                orderStatusTv.setText("拒收");
            } else if (orderInfo.getStatus() == 940) {
                orderStatusTv.setText("已回单");
            } else {
                orderStatusTv.setText("");
            }
        }
    }


    /**
     * 打开司机轨迹
     */
    @Override
    public void onClick(View v) {
        if (driverOrbitBtn == v) {
            Intent intent = new Intent(this, LogisticsDriverOrbitActivity.class);
            intent.putExtra("orderInfo", orderInfo);
            // The lists are passed as they are at click time, so a click before the first
            // successful load sends two empty lists.
            intent.putExtra("driverLocationInfos", (Serializable) logisticsLocationInfos);
            intent.putExtra("orderRouteInfos", (Serializable) logisticsRouteInfos);
            startActivity(intent);
        }
    }

    /**
     * 加载轨迹信息
     */
    private void loadTrackInfo() {
        // Each call replaces cancelable, so only the most recent query can be cancelled in
        // onDestroy.
        cancelable = logisticsManager.orderEventQuery(orderInfo.getOrderNo(), new ICallback<IOrderEventQueryResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception e) {
                // Both outcomes end the refresh, so the refresh indicator stops whether or not the
                // query succeeds.
                refreshLayout.finishRefreshing();
                T.showShort(getApplication(), R.string.net_error);
            }

            @Override
            public void onSuccess(IOrderEventQueryResponse httpResponse) {
                refreshLayout.finishRefreshing();
                // State 1 is the success value; any other state shows the response message and
                // leaves the list and header unchanged.
                if (httpResponse.getState() == 1) {
                    trackInfoAdapter.setItems(httpResponse.getOrderEventInfos());
                    orderInfo.setDriver(httpResponse.getDriver());
                    orderInfo.setDriverMobile(httpResponse.getDriverPhone());
                    orderInfo.setCarPlate(httpResponse.getCarPlate());
                    // Clearing before addAll replaces the previous results instead of appending,
                    // so repeated refreshes do not duplicate points; addAll requires the response
                    // lists to be non-null.
                    logisticsLocationInfos.clear();
                    logisticsLocationInfos.addAll(httpResponse.getLogisticsLocationInfos());
                    logisticsRouteInfos.clear();
                    logisticsRouteInfos.addAll(httpResponse.getLogisticsRouteInfos());
                    // Re-reads orderInfo into the header after the driver fields were copied in.
                    refreshData();
                } else {
                    T.showShort(getApplication(), httpResponse.getMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the latest query if one was started.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }
}
