/*
 * Lists the user's rental orders with pull-to-refresh and load-more paging, and opens an order's
 * detail screen on tap. onCreate sends the user to login when needed, builds the views and starts
 * a refresh. The refresh listener sets the page number and calls getOrderList. Its callback stops
 * the spinner, replaces or appends the adapter's items, and rolls the page back when a page brings
 * nothing. The activity also describes itself to the framework as a login-required entry with a
 * fixed id.
 */
package com.lorvetro.evop.rentcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.rentcar.CarRentalSubmitInfo;
import com.lorvetro.evop.framework.rentcar.ICarRentalMyOrderResponse;
import com.lorvetro.evop.framework.rentcar.IRentCarManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.rentcar.R;
import com.lorvetro.evop.rentcar.adapter.OrderAdapter;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;
import java.util.UUID;

public class OrderListActivity extends AppBaseActivity implements AdapterView.OnItemClickListener {

    private IRentCarManager iRentCarManager;
    private ICancelable cancelable;
    private TitleBarView titleBar;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * One-based number of the page last requested. It is advanced before a load-more and undone
     * when that page fails or comes back empty, so the next load-more asks for the same page
     * again.
     */
    private int page;
    private ListView orderLv;
    private OrderAdapter adapter;
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            page = 1;
            getOrderList();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            page++;
            getOrderList();
        }
    };
    private ILoginManager loginManager;

    public OrderListActivity() {
        iRentCarManager = BisManagerHandle.getInstance().getRentCarManager();
    }

    private void getOrderList() {
        // Pages hold 10 orders. The handle is kept while the request runs and is cleared in both
        // callbacks.
        cancelable = iRentCarManager.getOrderList(page, 10, new ICallback<ICarRentalMyOrderResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Exception ex) {
                T.showShort(getApplicationContext(), R.string.net_error);
                // Page 1 means a pull-to-refresh, so that spinner is stopped. Otherwise the
                // load-more spinner stops and the page steps back; for example, a failed request
                // for page 3 leaves page at 2.
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                    page--;
                }
                cancelable = null;
            }

            @Override
            public void onSuccess(ICarRentalMyOrderResponse httpResponse) {
                cancelable = null;
                // Success stops the same spinner that started the request, whatever the response
                // state.
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
                if(httpResponse.getState() == 1){
                    List<CarRentalSubmitInfo> carRentalOrders = httpResponse.getOrderList();
                    // Page 1 replaces the list and later pages are appended. An empty later page
                    // shows a "no more data" toast and steps back, so the counter stays on the
                    // last page that had orders.
                    if(page == 1){
                        adapter.setItems(carRentalOrders);
                    } else{
                        adapter.addItems(carRentalOrders);
                        if(carRentalOrders.isEmpty()){
                            T.showShort(getApplication(), "没有更多数据了");
                            page--;
                        }
                    }
                }else{
                    // A state other than 1 shows the server's message. The counter steps back only
                    // above page 1, so it never drops below 1.
                    T.showShort(getApplication(), httpResponse.getMsg());
                    if(page > 1){
                        page--;
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginManager = BisManagerHandle.getInstance().getLoginManager();
        // Without a login, the activity sends a local "loginAction" broadcast and finishes before
        // any layout is set, so no order request is made.
        if(isNeedLogin()){
            //登录处理
            if(!loginManager.isLogin()){
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_order_list);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText(getString(R.string.my_order));
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this,refreshLayout);
        refreshLayout.setOnRefreshListener(listenerAdapter);
        // startRefresh triggers onRefresh, which sets page 1 and loads the first page.
        refreshLayout.startRefresh();
        orderLv = (ListView) findViewById(R.id.orderLv);
        orderLv.setOnItemClickListener(this);
        orderLv.setEmptyView(findViewById(R.id.emptyTv));
        adapter = new OrderAdapter(this);
        orderLv.setAdapter(adapter);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped order is passed to the detail screen under the "order" key.
        CarRentalSubmitInfo carRentalSubmitInfo = adapter.getItem(position);
        Intent intent = new Intent(this, RentCarOrderDetailActivity.class);
        intent.putExtra("order", carRentalSubmitInfo);
        startActivity(intent);
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public UUID getUUID() {
        return UUIDConstants.RentCar.ORDER_LIST;
    }

    @Override
    public String getName() {
        return "租车订单";
    }

    @Override
    public String getDescribe() {
        return "租车订单";
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_app_rentcar_order_list;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }
}
