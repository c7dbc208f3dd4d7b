/*
 * Shows the signed-in user's rented cars in a pull-to-refresh list. The list header holds a banner
 * and a car count, and the footer holds service-ticket counters and shortcut buttons. A refresh
 * first fetches the car list through the rent-car manager. Only when that returns state 1 does it
 * go on to fetch the ticket counts, and whichever step ends the chain closes the refresh
 * indicator. Both requests store their handle in the shared cancelable field, so cancelLoad stops
 * whichever request is current. Tapping a car row opens its detail screen with the whole list
 * attached.
 */
package com.lorvetro.evop.ui.mycar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.EvopApp;
import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.rentcar.CarInfo;
import com.lorvetro.evop.framework.rentcar.IGetCustSerTicketCountResponse;
import com.lorvetro.evop.framework.rentcar.IMyCarListResponse;
import com.lorvetro.evop.framework.rentcar.IRentCarManager;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.utils.ImageUtils;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的汽车
 */

public class MyCarListFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Both managers are taken from the singleton handle once, when the fragment is constructed.
     * Login state is not cached: isLogin is asked again at each decision point.
     */
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private IRentCarManager rentCarManager = BisManagerHandle.getInstance().getRentCarManager();

    private TwinklingRefreshLayout refreshLayout;
    private ListView lv;
    private ImageView bannerIv;
    private TextView carCountTv;
    private View serviceOrderBtn;       //服务订单
    private View addRequestBtn;         //添加请求
    private View waitingHandleBtn;      //待处理
    private View inHandBtn;             //处理中
    private View haveHandleBtn;         //已处理
    private TextView waitingHandleTv;   //待处理
    private TextView inHandTv;          //处理中
    private TextView haveHandleTv;      //已处理
    private View accidentRescueBtn;     //事故救援
    private View repairBtn;             //检查维护

    private MyCarAdapter adapter;

    /**
     * Holds only the latest request's handle. getCustSerTicketCount overwrites the car-list
     * handle, so cancelling after that point stops the count request.
     */
    private ICancelable cancelable;

    /**
     * Pulling down starts the two-step load, and cancelling the gesture cancels the current
     * request.
     */
    private RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            refresh();

        }

        @Override
        public void onRefreshCanceled() {
            cancelLoad();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycar_list, container, false);
        // Header and footer are inflated without a parent because the ListView attaches them
        // itself below.
        View headerView = inflater.inflate(R.layout.view_mycar_header, null);
        View footerView = inflater.inflate(R.layout.view_mycar_footer, null);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
        SinaRefreshView refreshHeader = new SinaRefreshView(getContext());
        refreshHeader.setArrowResource(R.drawable.arrow);
        refreshHeader.setTextColor(0xff745d5c);
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableLoadmore(false);
        // Pull-to-refresh is only allowed while logged in; onResume re-checks this.
        refreshLayout.setEnableRefresh(loginManager.isLogin());
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setOnRefreshListener(refreshListenerAdapter);
        bannerIv = (ImageView) headerView.findViewById(R.id.bannerIv);
        carCountTv = (TextView) headerView.findViewById(R.id.carCountTv);
        lv = (ListView) view.findViewById(R.id.lv);
        // Header and footer are added before setAdapter, which older Android versions require.
        // They also shift item positions by one, which onItemClick accounts for.
        lv.addHeaderView(headerView);
        lv.addFooterView(footerView);
        adapter = new MyCarAdapter(getContext());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        serviceOrderBtn = footerView.findViewById(R.id.serviceOrderBtn);
        addRequestBtn = footerView.findViewById(R.id.addRequestBtn);
        waitingHandleBtn = footerView.findViewById(R.id.waitingHandleBtn);
        inHandBtn = footerView.findViewById(R.id.inHandBtn);
        haveHandleBtn = footerView.findViewById(R.id.haveHandleBtn);
        waitingHandleTv = (TextView) footerView.findViewById(R.id.waitingHandleTv);
        inHandTv = (TextView) footerView.findViewById(R.id.inHandTv);
        haveHandleTv = (TextView) footerView.findViewById(R.id.haveHandleTv);
        accidentRescueBtn = footerView.findViewById(R.id.accidentRescueBtn);
        repairBtn = footerView.findViewById(R.id.repairBtn);

        serviceOrderBtn.setOnClickListener(this);
        addRequestBtn.setOnClickListener(this);
        waitingHandleBtn.setOnClickListener(this);
        inHandBtn.setOnClickListener(this);
        haveHandleBtn.setOnClickListener(this);
        accidentRescueBtn.setOnClickListener(this);
        repairBtn.setOnClickListener(this);

        // Needs bannerIv, which the header lookups above have already bound.
        setBannerSize();
        // Only a logged-in user gets an automatic first load when the view is created.
        if (loginManager.isLogin()) {
            refreshLayout.startRefresh();
        }
        initStatusBar(0xffa4dcff);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluated on every resume so that a login or logout done on another screen takes
        // effect here.
        refreshLayout.setEnableRefresh(loginManager.isLogin());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, the status bar colour is reapplied and the data
        // is reloaded directly, without the pull gesture.
        if (!hidden) {
            initStatusBar(0xffa4dcff);
            refresh();
        }
    }

    /**
     * Does nothing when logged out. On a state-1 response it fills the list and chains into the
     * ticket-count request, which then closes the indicator. Any other state, or an exception,
     * closes the indicator here and leaves the previous list on screen.
     */
    private void refresh() {
        if (loginManager.isLogin()) {
            cancelable = rentCarManager.myCarList(new ICallback<IMyCarListResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(Exception e) {
                    refreshLayout.finishRefreshing();
                }

                @Override
                public void onSuccess(IMyCarListResponse httpResponse) {
                    if (httpResponse.getState() == 1) {
                        setCarInfos(httpResponse.getCarInfos());
                        getCustSerTicketCount();
                    } else {
                        refreshLayout.finishRefreshing();
                    }
                }
            });
        }
    }

    /**
     * 获取服务统计
     */
    private void getCustSerTicketCount() {
        // Second step of refresh. The indicator is closed on both success and failure. State 1
        // updates the three footer counters; any other state shows the server message and keeps
        // the old counts.
        cancelable = rentCarManager.getCustSerTicketCount(new ICallback<IGetCustSerTicketCountResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception e) {
                refreshLayout.finishRefreshing();
                // The application context is used, so this toast does not depend on the fragment
                // still being attached.
                T.showShort(EvopApp.getInstance(), "加载服务统计数据失败，请重试");
            }

            @Override
            public void onSuccess(IGetCustSerTicketCountResponse httpResponse) {
                refreshLayout.finishRefreshing();
                if (httpResponse.getState() == 1) {
                    setCustSerTicketCount(httpResponse.getUnreceive(),
                            httpResponse.getClz(),
                            httpResponse.getFinish());
                } else {
                    T.showShort(EvopApp.getInstance(), httpResponse.getMsg());
                }
            }
        });
    }


    /**
     * Sizes the banner to the screen width at a 0.37 height ratio, truncating the result. For
     * example, a 1080 px wide screen gives 1080 * 0.37 = 399.6, so 399 px. The drawable is decoded
     * at that sampled size and set in the callback.
     */
    private void setBannerSize() {
        int width = ScreenUtils.getWidthPixels(getContext());
        int height = (int) (width * 0.37);
        bannerIv.getLayoutParams().height = height;
        ImageUtils.decodeSampledBitmapFromResource(getContext(),
                R.drawable.banner_mycar, width, height, new ImageUtils.Callback() {
                    @Override
                    public void result(Bitmap bitmap) {
                        bannerIv.setImageBitmap(bitmap);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view by identity against a footer view. The first five
        // branches only show a fixed short toast.
        if (v == serviceOrderBtn) {
            T.showShort(getContext(), "功能暂未开放");
        }
        if (v == addRequestBtn) {
            T.showShort(getContext(), "功能暂未开放");
        }
        if (v == waitingHandleBtn) {
            T.showShort(getContext(), "功能暂未开放");
        }
        if (v == inHandBtn) {
            T.showShort(getContext(), "功能暂未开放");
        }
        if (v == haveHandleBtn) {
            T.showShort(getContext(), "功能暂未开放");
        }
        if (v == accidentRescueBtn) {  //事故救援
            // Opens the rescue guide in the common manager's web page, with a fixed title and URL.
            BisManagerHandle.getInstance().getCommonManager().openWebUrl(getContext(),
                    "事故救援指南", "http://weixin.fleet-service.example/dymp-mobile/accident/accidentPage");
        }
        if (v == repairBtn) {          //检查维护
            Intent intent = new Intent(getContext(), TroubleShootingActivity.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * The header text shows the list size. carInfos must not be null, because size() is called on
     * it before the adapter receives it.
     */
    public void setCarInfos(List<CarInfo> carInfos) {
        carCountTv.setText(String.format("您租用的爱车（%s）", carInfos.size()));
        adapter.setItems(carInfos);
    }

    /**
     * Writes the pending, in-progress and finished counts into the three footer labels.
     */
    public void setCustSerTicketCount(int unreceive, int clz, int finish) {
        waitingHandleTv.setText(String.format("待处理(%s)", unreceive));
        inHandTv.setText(String.format("处理中(%s)", clz));
        haveHandleTv.setText(String.format("已处理(%s)", finish));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row and adapter.getCount()+1 is the footer row, so car rows are
        // shifted by one. With 3 cars, rows 1 to 3 are cars and row 4 is the footer; tapping row 2
        // opens item 1.
        if (position != 0 && position != adapter.getCount()+1) {
            CarInfo item = adapter.getItem(position - 1);
            Intent intent = new Intent(getContext(), MyCarInfoActivity.class);
            intent.putExtra("carInfo", item);
            // The cast requires getItems to return an ArrayList; any other List type throws
            // ClassCastException here.
            intent.putExtra("carInfoList", (ArrayList<CarInfo>) adapter.getItems());
            startActivity(intent);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels whichever request is current when the fragment is destroyed.
        cancelLoad();
    }

    private void cancelLoad() {
        if (cancelable != null) cancelable.cancel();
    }

    /**
     * Binds each car row: type, plate and status text, plus the battery level on the custom
     * progress bar.
     */
    class MyCarAdapter extends AbsBaseAdapter<CarInfo> {

        public MyCarAdapter(Context context) {
            super(context, null, R.layout.item_mycar);
        }

        @Override
        public void binding(int position, View convertView, IViewHolder hd, CarInfo item) {
            TextView carTypeTv = hd.getView(R.id.carTypeTv);
            TextView carNoTv = hd.getView(R.id.carNoTv);
            TextView carStatusTv = hd.getView(R.id.carStatusTv);
            CarBatteryProgressBar pb = hd.getView(R.id.progressBar);
            carTypeTv.setText(item.getCarType());
            carNoTv.setText(item.getCarPlate());
            carStatusTv.setText(item.getCarStatus());
            pb.setProgress(item.getElectricity());
        }
    }
}
