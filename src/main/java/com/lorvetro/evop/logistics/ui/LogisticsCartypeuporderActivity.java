/*
 * Lists vehicle types with prices for a chosen dispatch organization and opens the order-placement
 * screen for the tapped type. A pull-down refresh, also started from onCreate, queries the
 * dispatch organizations and selects the first one. It shows that organization's name in the title
 * bar and then loads its car types. Choosing another organization from the title-bar popup reloads
 * the list behind a loading dialog instead of the refresh spinner. dispatchOrgId is the state
 * shared between these steps. The cancelable field holds the request started most recently and is
 * cancelled when the dialog is dismissed or the activity is destroyed.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.logistics.CarTypeInfo;
import com.lorvetro.evop.framework.logistics.DispatchOrgInfo;
import com.lorvetro.evop.framework.logistics.IDispatchOrgQueryResponse;
import com.lorvetro.evop.framework.logistics.IGetCarTypeListResponse;
import com.lorvetro.evop.framework.logistics.ILogisticsManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.logistics.adapter.LogisticsCarinfoUporderAdapter;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.PullDownListView;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;
import java.util.UUID;

/**
 * @Description:物流：查询车型车价，下单
 */
public class LogisticsCartypeuporderActivity extends AppBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,PullDownListView.OnItemClickListener {

    private TitleBarView titleBar;
    private ListView carTypeLv;
    private LogisticsCarinfoUporderAdapter adapter;
    private LoadingDialog loadingDialog;
    private TwinklingRefreshLayout refreshLayout;
    private ILogisticsManager logisticsManager = BisManagerHandle.getInstance().getLogisticsManager();
    private PullDownListView<DispatchOrgInfo> dispatchOrgInfoPdv;

    /**
     * Code of the selected dispatch organization. It is empty until an organization query succeeds
     * or one is picked in the popup; it is sent with the car type request and forwarded to
     * LogisticsPlaceOrderActivity.
     */
    private String dispatchOrgId="";
    /**
     * Overwritten by each new request, so cancelling only reaches the latest one.
     */
    private ICancelable cancelable;

    /**
     * Chains two requests: the organization query, then the car type query for the first
     * organization. Every branch that does not start the second request must end the spinner
     * itself.
     */
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            cancelable = logisticsManager.dispatchOrgQuery(new ICallback<IDispatchOrgQueryResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(Exception exception) {
                    T.showShort(getApplicationContext(), R.string.net_error);
                    refreshLayout.finishRefreshing();
                }

                @Override
                public void onSuccess(final IDispatchOrgQueryResponse httpResponse) {
                    // A state of 1 counts as success; any other value shows the server's message
                    // and ends the refresh.
                    if(httpResponse.getState() == 1){
                        List<DispatchOrgInfo> list=httpResponse.getDispatchOrgInfos();
                        if(list.isEmpty()){
                            T.showShort(getApplicationContext(),"暂无调度组织");
                            refreshLayout.finishRefreshing();
                        }else{
                            dispatchOrgInfoPdv.setItems(list);
                            int num = list.size();
                            // The first organization becomes the default selection in both the
                            // popup and the title bar.
                            DispatchOrgInfo doi=list.get(0);
                            //选中调度组织，并进行查询
                            dispatchOrgInfoPdv.setSelectedItem(doi);
                            dispatchOrgId=doi.getDispatchorgCode();
                            titleBar.getRightTv().setText(doi.getDispatchorgName());
                            // Passes false because the refresh spinner is still running, so the
                            // car type callbacks finish it rather than touch the dialog.
                            getCarTypeListAndPrice(false);
                        }
                    }else{
                        T.showShort(getApplicationContext(), httpResponse.getMsg());
                        refreshLayout.finishRefreshing();
                    }
                }
            });

        }
    };

    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

    /**
     * showLoadingDialog picks which progress indicator the callbacks control. true, from the
     * popup, shows loadingDialog in onStart and dismisses it at the end. false, from a refresh,
     * ends the spinner instead.
     */
    private void getCarTypeListAndPrice(final boolean showLoadingDialog) {
        cancelable = logisticsManager.getCarTypeAndPriceList(dispatchOrgId,new ICallback<IGetCarTypeListResponse>() {
            @Override
            public void onStart() {
                if (showLoadingDialog) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                T.showShort(getApplicationContext(), R.string.net_error);
                if (showLoadingDialog) {
                    loadingDialog.dismiss();
                } else {
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onSuccess(IGetCarTypeListResponse httpResponse) {
                if (httpResponse.getState() == 1) {
                    List<CarTypeInfo> carTypeInfos = httpResponse.getCarTypeList();
                    // Replaces the list contents; an empty list makes the ListView show emptyTv.
                    adapter.setItems(carTypeInfos);
                } else {
                    T.showShort(getApplication(), httpResponse.getMsg());
                }
                // Progress is ended on both success and error states, as well as on failure.
                if (showLoadingDialog) {
                    loadingDialog.dismiss();
                } else {
                    refreshLayout.finishRefreshing();
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isNeedLogin() returns false here, so setup always proceeds.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            setContentView(R.layout.activity_logistics_cartype_uporder);

            titleBar = (TitleBarView) findViewById(R.id.titBar);
            titleBar.getTitleTv().setText("下单");
            titleBar.getRightTv().setVisibility(View.VISIBLE);
            titleBar.getRightTv().setText("区域");
            titleBar.getRightTv().setOnClickListener(this);

            carTypeLv = (ListView) findViewById(R.id.carTypeLv);
            carTypeLv.setOnItemClickListener(this);
            carTypeLv.setEmptyView(findViewById(R.id.emptyTv));

            refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
            TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
            refreshLayout.setOnRefreshListener(listenerAdapter);
            // Only pull-down refresh is used; there is no paging.
            refreshLayout.setEnableLoadmore(false);

            // Starts empty and is filled by the first successful organization query; onClick
            // relies on its count to decide between retrying and showing it.
            dispatchOrgInfoPdv = new PullDownListView<>(this);
            dispatchOrgInfoPdv.setOnItemClickListener(this);


            adapter = new LogisticsCarinfoUporderAdapter(this);
            carTypeLv.setAdapter(adapter);
            // Triggers listenerAdapter.onRefresh for the initial load. That path passes false and
            // never uses loadingDialog, which is only created below.
            refreshLayout.startRefresh();

            // Any dismissal, including the ones in the car type callbacks or the user backing out,
            // cancels the current request if one is set.
            loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
            });
        }
    }

    @Override
    public UUID getUUID() {
        return UUIDConstants.Logistics.CAR_TYPE_LIST;
    }

    @Override
    public String getName() {
        return "发货";
    }

    @Override
    public String getDescribe() {
        return "发货";
    }

    @Override
    public boolean isNeedLogin() {
        return false;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_app_logistics_send;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CarTypeInfo carTypeInfo=adapter.getItem(position);
        // Only types with price info can be ordered; the others show a hint to pick another type
        // or region.
        if(carTypeInfo.getCarPriceInfo()==null){
            T.showLong(getApplicationContext(),"该车型没有报价信息，请选择其他车型或者区域");
        }else{
            Intent intent = new Intent(LogisticsCartypeuporderActivity.this, LogisticsPlaceOrderActivity.class);
            intent.putExtra("carTypeInfo",carTypeInfo);
            intent.putExtra("dispatchOrgId",dispatchOrgId);
            intent.putExtra("truckType",carTypeInfo.getCarTypeCode());
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending request when the screen goes away.
        if(cancelable!=null){
            cancelable.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if(v==titleBar.getRightTv()){
            // With no organizations loaded (query failed or returned none), tapping the region
            // retries the refresh instead of opening an empty popup.
            if(dispatchOrgInfoPdv.getCount()==0){
                refreshLayout.startRefresh();
            }else{
                dispatchOrgInfoPdv.showPopupwindow(v,ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onItemClick(PullDownListView parent, View view, int position, boolean isSelected) {
        if(parent==dispatchOrgInfoPdv){
            DispatchOrgInfo doi=dispatchOrgInfoPdv.getItem(position);
            titleBar.getRightTv().setText(doi.getDispatchorgName());
            dispatchOrgId=doi.getDispatchorgCode();
            // Passes true because no refresh spinner is running on this path, so the loading
            // dialog shows progress and lets the user cancel by dismissing it.
            getCarTypeListAndPrice(true);
        }
    }
}
