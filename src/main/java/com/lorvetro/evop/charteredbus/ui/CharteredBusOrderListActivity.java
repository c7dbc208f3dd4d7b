/*
 * Lists the user's charter orders in pages of 10 inside a pull-to-refresh layout and opens a
 * detail screen for a tapped order. Pull-to-refresh resets page to 1 and replaces the adapter
 * items; load-more increments page and appends. Both paths go through getOrderList, whose
 * callbacks finish the matching refresh or load-more animation. They also step page back when a
 * later page fails, is rejected or comes back empty, so the next load-more asks for that same page
 * again. Login is checked before any layout is set.
 */
package com.lorvetro.evop.charteredbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvetro.evop.charteredbus.R;
import com.lorvetro.evop.charteredbus.adapter.CharteredBusOrderAdapter;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.charteredbus.CharteredBusSubmitInfo;
import com.lorvetro.evop.framework.charteredbus.ICharteredBusManager;
import com.lorvetro.evop.framework.charteredbus.ICharteredBusOrdersResponse;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;
import java.util.UUID;

public class CharteredBusOrderListActivity extends AppBaseActivity implements AdapterView.OnItemClickListener {
    private TitleBarView titleBar;
    private ICancelable cancelable;

    private ICharteredBusManager iCharteredBusManager = BisManagerHandle.getInstance().getCharteredBusManager();

    private ListView orderLv;
    private CharteredBusOrderAdapter adapter;

    private TwinklingRefreshLayout refreshLayout;

    /**
     * 1-based number of the page being requested; the refresh listener sets it before each call
     * and getOrderList reads it.
     */
    private int page;

    /**
     * Requests page number page with 10 items; page == 1 decides both which animation to finish
     * and whether the result replaces or extends the list.
     */
    private void getOrderList() {
        cancelable = iCharteredBusManager.getCharteredBusOrders(page, 10, new ICallback<ICharteredBusOrdersResponse>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception exception) {
                T.showShort(getApplicationContext(), R.string.net_error);
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                    // Undoes the increment from onLoadMore, e.g. a failed load of page 3 leaves
                    // page at 2, so the next load-more retries page 3.
                    page--;
                }
            }

            @Override
            public void onSuccess(ICharteredBusOrdersResponse httpResponse) {
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
                if (httpResponse.getState() == 1) {

                    if (page == 1) {
                        List<CharteredBusSubmitInfo> CarRentalSubmitInfos = httpResponse.getCharteredBusOrders();
                        adapter.setItems(CarRentalSubmitInfos);
                    } else {
                        List<CharteredBusSubmitInfo> charteredBusSubmitInfos = httpResponse.getCharteredBusOrders();
                        adapter.addItems(charteredBusSubmitInfos);
                        // An empty later page means the end was reached; page is stepped back so a
                        // further load-more requests that page again.
                        if (charteredBusSubmitInfos.isEmpty()) {
                            T.showShort(getApplication(), "没有更多数据了");
                            page--;
                        }
                    }

                } else {
                    T.showShort(getApplication(), httpResponse.getMsg());
                    // Page 1 is never decremented, so a rejected refresh keeps page at 1.
                    if (page > 1) {
                        page--;
                    }
                }
            }
        });
    }

    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            page = 1;
            getOrderList();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            page++;
            getOrderList();
        }
    };

    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login, a "loginAction" local broadcast is sent and the screen closes before
        // the layout and list are set up.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {

            setContentView(R.layout.activity_charteredbus_order_mgr);

            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            titleBar.getTitleTv().setText("订单管理");

            refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
            TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
            refreshLayout.setOnRefreshListener(listenerAdapter);

            // Starting the refresh fires onRefresh, which sets page to 1 and loads the first page.
            refreshLayout.startRefresh();

            orderLv = (ListView) findViewById(R.id.orderLv);
            orderLv.setOnItemClickListener(this);
            orderLv.setEmptyView(findViewById(R.id.emptyTv));

            adapter = new CharteredBusOrderAdapter(this);
            orderLv.setAdapter(adapter);
        }
    }

    @Override
    public UUID getUUID() {
        return UUIDConstants.CharteredBus.ORDER_LIST;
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
        return R.drawable.ic_app_charteredbus_list;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CharteredBusSubmitInfo charteredBusInfo = adapter.getItem(position);
        Intent intent = new Intent(this, CharteredOrderDetailActivity.class);
        intent.putExtra("orderId", charteredBusInfo.getOrderId());
        intent.putExtra("modelPhoto", charteredBusInfo.getModelPhoto());
        intent.putExtra("modelName", charteredBusInfo.getModelName());
        startActivity(intent);
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }
}
