/*
 * Home tab for the logged-in user's rented cars and their service ticket counts. onCreateView
 * builds the layout, sets up the pull-down header, sizes the banner and starts a refresh if the
 * user is logged in. A refresh chains two requests: the car list and then, after a state-1 reply,
 * the ticket counts, so the refresh animation ends wherever the chain stops. Both requests share
 * one cancelable field, which is cancelled when the user aborts the refresh or the fragment is
 * destroyed. Showing the fragment again refreshes it, and onResume makes pull-to-refresh follow
 * the login state again.
 */
package com.lorvetro.evop.ui.mycar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.utils.ImageUtils;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import java.util.List;

public class MyCarFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private TwinklingRefreshLayout refreshLayout;
    private ImageView bannerIv;
    private TextView carCountTv;
    /**
     * Custom list that receives the car list in setCarInfos.
     */
    private MyCarListView lv;
    private View serviceOrderBtn;
    private View addRequestBtn;
    private View waitingHandleBtn;
    private View inHandBtn;
    private View haveHandleBtn;
    private TextView waitingHandleTv;
    private TextView inHandTv;
    private TextView haveHandleTv;
    private View accidentRescueBtn;
    private View repairBtn;

    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private IRentCarManager rentCarManager = BisManagerHandle.getInstance().getRentCarManager();

    /**
     * Holds the most recently issued request of the chain, so cancelling stops whichever step is
     * in flight.
     */
    private ICancelable cancelable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_mycar, container, false);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);

        SinaRefreshView sinaRefreshView = new SinaRefreshView(getContext());
        sinaRefreshView.setArrowResource(R.drawable.arrow);
        // Opaque ARGB colour for the header text.
        sinaRefreshView.setTextColor(0xff745d5c);
        refreshLayout.setHeaderView(sinaRefreshView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableLoadmore(false);
        // Pull-to-refresh is disabled while logged out, so a guest cannot start requests; onResume
        // checks this again because the login state can change while the screen is away.
        refreshLayout.setEnableRefresh(loginManager.isLogin());
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setOnRefreshListener(refreshListenerAdapter);

        bannerIv = (ImageView) view.findViewById(R.id.bannerIv);
        carCountTv = (TextView) view.findViewById(R.id.carCountTv);
        lv = (MyCarListView) view.findViewById(R.id.lv);
        serviceOrderBtn = view.findViewById(R.id.serviceOrderBtn);
        addRequestBtn = view.findViewById(R.id.addRequestBtn);
        waitingHandleBtn = view.findViewById(R.id.waitingHandleBtn);
        inHandBtn = view.findViewById(R.id.inHandBtn);
        haveHandleBtn = view.findViewById(R.id.haveHandleBtn);
        waitingHandleTv = (TextView) view.findViewById(R.id.waitingHandleTv);
        inHandTv = (TextView) view.findViewById(R.id.inHandTv);
        haveHandleTv = (TextView) view.findViewById(R.id.haveHandleTv);
        accidentRescueBtn = view.findViewById(R.id.accidentRescueBtn);
        repairBtn = view.findViewById(R.id.repairBtn);

        serviceOrderBtn.setOnClickListener(this);
        addRequestBtn.setOnClickListener(this);
        waitingHandleBtn.setOnClickListener(this);
        inHandBtn.setOnClickListener(this);
        haveHandleBtn.setOnClickListener(this);
        accidentRescueBtn.setOnClickListener(this);
        repairBtn.setOnClickListener(this);
        
        
        
        setBannerSize();
        // The first load happens only when logged in; otherwise the counters keep their layout
        // defaults.
        if (loginManager.isLogin()) {
            refreshLayout.startRefresh();
        }
        // The same status bar colour is applied again in onHiddenChanged each time the fragment
        // becomes visible.
        initStatusBar(0xffA4DCFF); //设置状态
        return view;
    }

    private RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            refresh();
        }

        @Override
        public void onRefreshCanceled() {
            // Called when the user aborts the pull, and stops the request in flight.
            cancelLoad();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        refreshLayout.setEnableRefresh(loginManager.isLogin());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, refresh is called directly rather than through
        // startRefresh; the callbacks still call finishRefreshing.
        if (!hidden) {
            initStatusBar(0xffA4DCFF); //设置状态
            refresh();
        }
    }

    /**
     * Does nothing when logged out. The ticket-count request starts only after a successful car
     * list, so the counts follow the list.
     */
    private void refresh() {
        if (loginManager.isLogin()) {
            cancelable = rentCarManager.myCarList(new ICallback<IMyCarListResponse>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(Exception e) {
                    // A failed car list only ends the animation, with no toast, unlike a failed
                    // count request.
                    refreshLayout.finishRefreshing();
                }

                @Override
                public void onSuccess(IMyCarListResponse httpResponse) {
                    // On state 1 the animation keeps running, because getCustSerTicketCount
                    // finishes it when the counts arrive.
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

    private void getCustSerTicketCount(){
        // Overwrites the car-list handle, so a later cancel targets this second step.
        cancelable = rentCarManager.getCustSerTicketCount(new ICallback<IGetCustSerTicketCountResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception e) {
                refreshLayout.finishRefreshing();
                T.showShort(EvopApp.getInstance(), "加载服务统计数据失败，请重试");
            }

            @Override
            public void onSuccess(IGetCustSerTicketCountResponse httpResponse) {
                refreshLayout.finishRefreshing();
                if(httpResponse.getState() == 1){
                    // The three counts fill the pending, in-progress and done labels, in that
                    // order.
                    setCustSerTicketCount(httpResponse.getUnreceive(),
                            httpResponse.getClz(),httpResponse.getFinish());
                }else {
                    T.showShort(EvopApp.getInstance(), httpResponse.getMsg());
                }
            }

        });

    }
    
    private void setBannerSize(){
        int screenWidth = ScreenUtils.getWidthPixels(getContext());
        // Banner height is 37% of the screen width, truncated; for example 1080 px wide gives
        // (int) 399.6 = 399 px.
        int height = (int) (screenWidth * 0.37);
        // Set during onCreateView, before the view is attached, so the first layout pass already
        // uses this height.
        bannerIv.getLayoutParams().height = height;
        // The bitmap is requested at the banner's pixel size and is set on the image view in the
        // callback.
        ImageUtils.decodeSampledBitmapFromResource(getContext(), R.drawable.banner_mycar, screenWidth, height, new ImageUtils.Callback() {
            @Override
            public void result(Bitmap bitmap) {
                bannerIv.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs rather than else-if; each button is a distinct view, so at most
        // one branch runs per click.
        if(v == serviceOrderBtn){
            T.showShort(getContext(), "功能暂未开放");
        }
        if(v == addRequestBtn){
            T.showShort(getContext(), "功能暂未开放");
        }
        if(v == waitingHandleBtn){
            T.showShort(getContext(), "功能暂未开放");
        }
        if(v == inHandBtn){
            T.showShort(getContext(), "功能暂未开放");
        }
        if(v == haveHandleBtn){
            T.showShort(getContext(), "功能暂未开放");
        }
        if(v == accidentRescueBtn){
            // Opens the accident rescue guide as a web page through the common manager, with a
            // title for the page.
            BisManagerHandle.getInstance().getCommonManager().openWebUrl(getContext(), "事故救援指南", "http://weixin.example/dymp-mobile/accident/accidentPage");
        }
        if(v==repairBtn){
            // Starts the activity from the fragment's context rather than through the fragment.
            Intent intent = new Intent(getContext(), TroubleShootingActivity.class);
            getContext().startActivity(intent);
        }
    }

    public void setCarInfos(List<CarInfo> carInfos) {
        // The count is formatted with %s; for example 3 cars gives "您租用的爱车（3）". The list must not
        // be null.
        carCountTv.setText(String.format("您租用的爱车（%s）", carInfos.size()));
        lv.setCarInfos(carInfos);
    }

    public void setCustSerTicketCount(int unreceive, int clz, int finish) {
        // Each label shows its count in brackets, for example 2 pending gives "待处理(2)".
        waitingHandleTv.setText(String.format("待处理(%s)", unreceive));
        inHandTv.setText(String.format("处理中(%s)", clz));
        haveHandleTv.setText(String.format("已处理(%s)", finish));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelLoad();
    }

    /**
     * Cancels without resetting the field, so both callers can call this whatever the request's
     * state.
     */
    private void cancelLoad() {
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

}
