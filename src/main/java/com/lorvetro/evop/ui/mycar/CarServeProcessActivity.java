/*
 * Lists service orders filtered by a status tab inside a TwinklingRefreshLayout. Choosing a tab
 * sets orderState and starts a refresh. The pull-to-refresh and load-more callbacks adjust page
 * and call getServiceOrder. Its callbacks pass the result to the adapter and stop whichever
 * animation page points to. The intent's "index" extra picks the first tab, which triggers the
 * first load.
 */
package com.lorvetro.evop.ui.mycar;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.lorvetro.evop.adapter.CarServerProcessAdapter;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.rentcar.IRentCarManager;
import com.lorvetro.evop.framework.rentcar.IServiceOrderResponse;
import com.lorvetro.evop.framework.rentcar.ServiceOrderInfo;
import com.lorvetro.evop.ui.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

public class CarServeProcessActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private ListView ListviewLoveCarServeList;
    private CarServerProcessAdapter adapter;
    private TitleBarView TitleBarView;
    private TwinklingRefreshLayout refreshLayout;
    private Handler handler = new Handler();
    /**
     * page is 1 after a refresh and grows by one with each load-more. orderState runs from 1 to 4
     * and is set from the checked tab.
     */
    private int page, orderState;
    private RadioGroup tabRg;
    private ICancelable cancelable;
    private IRentCarManager iRentCarManager = BisManagerHandle.getInstance().getRentCarManager();
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            page = 1;
            getServiceOrder();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            // Only orderState is sent to serviceOrderList, so page decides which animation the
            // callbacks stop, not which records come back.
            page++;
            getServiceOrder();
        }
    };


    private void getServiceOrder() {
        cancelable = iRentCarManager.serviceOrderList(orderState, new ICallback<IServiceOrderResponse>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception e) {
                cancelable = null;
                T.showShort(CarServeProcessActivity.this, R.string.net_error);
                // A page of 1 means the request came from a refresh. Any higher value, such as 3
                // after two load-mores, means it came from load-more.
                if (page == 1) refreshLayout.finishRefreshing();
                else refreshLayout.finishLoadmore();
            }

            @Override
            public void onSuccess(IServiceOrderResponse httpResponse) {
                cancelable = null;
                if (httpResponse.getState() == 1) {
                    List<ServiceOrderInfo> serviceOrders = httpResponse.getServiceOrderList();
                    // The returned list is passed to adapter.setItems as it is. When the adapter
                    // is empty, the ListView shows emptyTv.
                    adapter.setItems(serviceOrders);
                } else {
                    T.showShort(CarServeProcessActivity.this, httpResponse.getMsg());
                }
                // The animation is stopped whatever the state, so a response with a state other
                // than 1 still ends the spinner.
                if (page == 1) refreshLayout.finishRefreshing();
                else refreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorvetro.evop.R.layout.activity_mylovecar_servelist);
        TitleBarView = (TitleBarView) findViewById(com.lorvetro.evop.R.id.titleBar);
        TitleBarView.getTitleTv().setText("服务单");
        ListviewLoveCarServeList = (ListView) findViewById(com.lorvetro.evop.R.id.ListviewLoveCarServeList);
        refreshLayout = (TwinklingRefreshLayout) findViewById(com.lorvetro.evop.R.id.refreshLayout);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
        refreshLayout.setOnRefreshListener(listenerAdapter);
        adapter = new CarServerProcessAdapter(this);
        ListviewLoveCarServeList.setEmptyView(findViewById(com.lorvetro.evop.R.id.emptyTv));
        ListviewLoveCarServeList.setAdapter(adapter);
        int index = getIntent().getIntExtra("index", 0);
        tabRg = (RadioGroup) findViewById(com.lorvetro.evop.R.id.MyCartabRg);
        // Registered before the check below, so that initial check fires onCheckedChanged and
        // starts the first refresh.
        tabRg.setOnCheckedChangeListener(this);
        // index 0 selects radioServeListInAll, 1 selects radioServeListUnProcessed and 2 selects
        // radioServeListInProcessed. Any other value, negatives included, selects
        // radioServeListProcessed.
        if (index == 0) {
            tabRg.check(com.lorvetro.evop.R.id.radioServeListInAll);
        } else if (index == 1) {
            tabRg.check(com.lorvetro.evop.R.id.radioServeListUnProcessed);
        } else if (index == 2) {
            tabRg.check(com.lorvetro.evop.R.id.radioServeListInProcessed);
        } else {
            tabRg.check(com.lorvetro.evop.R.id.radioServeListProcessed);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (group == tabRg) {
            // InAll maps to 1, UnProcessed to 2 and InProcessed to 3. Any other checked id,
            // including -1 when the group is cleared, gives 4. startRefresh begins the layout's
            // refresh, which reaches onRefresh above to reset page to 1 and fetch.
            if (checkedId == com.lorvetro.evop.R.id.radioServeListInAll) {
                orderState = 1;
                refreshLayout.startRefresh();
            } else if (checkedId == com.lorvetro.evop.R.id.radioServeListUnProcessed) {
                orderState = 2;
                refreshLayout.startRefresh();
            } else if (checkedId == com.lorvetro.evop.R.id.radioServeListInProcessed) {
                orderState = 3;
                refreshLayout.startRefresh();
            } else {
                orderState = 4;
                refreshLayout.startRefresh();
            }
        }
    }
}
