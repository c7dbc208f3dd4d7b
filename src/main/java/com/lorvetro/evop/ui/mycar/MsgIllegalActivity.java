/*
 * Shows the traffic violation records for one car, identified by the plate passed in the launching
 * intent. onCreate binds the views, installs the refresh header, attaches an empty adapter and
 * calls startRefresh, which leads to the listener's onRefresh and the carIllegal request. The
 * callback ends the refresh animation and either fills the adapter with the car's lease records or
 * shows the server message. The pending request handle is kept in cancelable, cleared when a
 * callback arrives and cancelled in onDestroy if still set.
 */
package com.lorvetro.evop.ui.mycar;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.adapter.MsIllegalAdapter;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.rentcar.CarInfo;
import com.lorvetro.evop.framework.rentcar.ICarIllegalResponse;
import com.lorvetro.evop.framework.rentcar.IRentCarManager;
import com.lorvetro.evop.framework.rentcar.LeaseInfo;
import com.lorvetro.evop.ui.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

/**
 * 查询违章信息
 */
public class MsgIllegalActivity extends BaseActivity {
    private IRentCarManager iRentCarManager = BisManagerHandle.getInstance().getRentCarManager();
    private TextView carNoTv;
    private ListView illegalLv;
    private TwinklingRefreshLayout refreshLayout;
    private TitleBarView titleBar;
    /**
     * Plate read from the "carPlate" extra; null if the extra is missing, and then passed
     * unchanged to the query.
     */
    private String carPlate;

    /**
     * Handle of the request in flight; set when a query is issued and reset to null by either
     * callback.
     */
    private ICancelable cancelable;
    private MsIllegalAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorvetro.evop.R.layout.activity_mycar_illergal_mgr);

        // The key must match the one used by callers; MyCarInfoActivity puts the plate under
        // "carPlate".
        carPlate = getIntent().getStringExtra("carPlate");
        carNoTv = (TextView)findViewById(com.lorvetro.evop.R.id.carNoTv);
        carNoTv.setText(carPlate);

        titleBar = (TitleBarView) findViewById(com.lorvetro.evop.R.id.titleBar);
        titleBar.getTitleTv().setText("违章查询");

        illegalLv = (ListView) findViewById(com.lorvetro.evop.R.id.illergalLv);
        refreshLayout = (TwinklingRefreshLayout) findViewById(com.lorvetro.evop.R.id.refreshLayout);

        //新浪主题样式的头部
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
        // The listener is an instance field, so it is already built when onCreate runs, because
        // field initialisers run at construction.
        refreshLayout.setOnRefreshListener(listenerAdapter);
        // Only pull-down refresh is used: each query replaces the whole list and there is no
        // paging.
        refreshLayout.setEnableLoadmore(false);
        
        adapter = new MsIllegalAdapter(this);
        illegalLv.setAdapter(adapter);
        // Starting the refresh reaches onRefresh, so the first query runs without the user
        // pulling.
        refreshLayout.startRefresh();
    }

    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            // Each pull issues a new request and overwrites the stored handle.
            cancelable = iRentCarManager.carIllegal(carPlate, new ICallback<ICarIllegalResponse>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(Exception e) {
                    // Cleared so that onDestroy does not cancel a request that has already
                    // finished.
                    cancelable = null;
                    T.showShort(getApplicationContext(), R.string.net_error);
                    refreshLayout.finishRefreshing();
                }

                @Override
                public void onSuccess(ICarIllegalResponse httpResponse) {
                    cancelable = null;
                    refreshLayout.finishRefreshing();
                    // State 1 is the success value; any other state shows the server's message and
                    // leaves the list as it was.
                    if (httpResponse.getState() == 1) {
                        CarInfo carInfo = httpResponse.getCarInfo();
                        List<LeaseInfo> leaseInfoList = carInfo.getLeaseInfos();
                        // The adapter's items are replaced with the car's lease records taken from
                        // the returned car info.
                        adapter.setItems(leaseInfoList);
                    }else {
                        T.showShort(getApplicationContext(), httpResponse.getMsg());
                    }
                }

            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a request that is still pending is cancelled.
        if(cancelable != null){
            cancelable.cancel();
        }
    }
}
