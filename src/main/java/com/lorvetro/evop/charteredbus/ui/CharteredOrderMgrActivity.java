/*
 * Lists chartered orders under two tabs, in progress and completed, inside a pull-to-refresh
 * layout. It describes itself to the app framework through AppBaseActivity's name, description,
 * icon and role hooks. Selecting either tab starts a refresh. The refresh and load-more callbacks
 * each post a task, 500 ms later, on the activity's Handler that ends the matching animation.
 * Tapping a row shows the order's toString in a short toast, and emptyTv stands in for the list
 * while the adapter holds no orders.
 */
package com.lorvetro.evop.charteredbus.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvetro.evop.charteredbus.R;
import com.lorvetro.evop.charteredbus.adapter.CharteredOrderAdapter;
import com.lorvetro.evop.charteredbus.entity.CharteredOrderInfo;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.NavigationTabStrip;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;
import java.util.UUID;

public class CharteredOrderMgrActivity extends AppBaseActivity
        implements NavigationTabStrip.OnTabStripSelectedIndexListener, AdapterView.OnItemClickListener {

    private TitleBarView titleBar;
    private NavigationTabStrip tabStrip;
    private TwinklingRefreshLayout refreshLayout;
    private ListView orderLv;

    private CharteredOrderAdapter orderAdapter;

    /**
     * Created during activity construction on the main thread, so the delayed tasks run on the UI
     * thread where ending the refresh animations is allowed.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_mgr);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText("包车订单管理");
        tabStrip = (NavigationTabStrip) findViewById(R.id.ntabStrip);
        tabStrip.setTitles(new String[]{"进行中", "已完成"});
        tabStrip.setOnTabStripSelectedIndexListener(this);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
        refreshLayout.setOnRefreshListener(listenerAdapter);

        orderLv = (ListView) findViewById(R.id.orderLv);
        orderLv.setEmptyView(findViewById(R.id.emptyTv));
        orderLv.setOnItemClickListener(this);
        orderAdapter = new CharteredOrderAdapter(this);
        orderLv.setAdapter(orderAdapter);
        // Runs after the refresh listener and adapter are set, because onEndTabSelected starts a
        // refresh through them when a tab is selected.
        tabStrip.selectIndex(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CharteredOrderInfo order = orderAdapter.getItem(position);
        T.showShort(this, order.toString());
    }

    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return "包车订单";
    }

    @Override
    public String getDescribe() {
        return "包车订单";
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    @Override
    public void onStartTabSelected(String title, int index) {

    }

    @Override
    public void onEndTabSelected(String title, int index) {
        // Both tabs take the same path: each selection restarts the refresh animation, and the
        // refresh callbacks read the current tab from tabStrip when their delay expires.
        if (index == 0) {
            refreshLayout.startRefresh();

        } else if (index == 1) {
            refreshLayout.startRefresh();
        }
    }

    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            // Example: a pull at time t posts a task that calls finishRefreshing at t + 500 ms;
            // repeated pulls each post their own task on the shared handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefreshing();
                    if (tabStrip.getTabIndex() == 1) {
                    }
                }
            }, 500);
        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            // Load-more uses the same 500 ms delay and ends the footer animation with
            // finishLoadmore.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishLoadmore();
                    if (tabStrip.getTabIndex() == 1) {
                    }
                }
            }, 500);
        }
    };
}
