/*
 * Home screen fragment that shows a four-image banner, a business grid and an app panel inside a
 * refresh layout. Rebuilding the grid and panel is gated by a flag on the shared BisManager: the
 * flag is set on view creation and consumed by refreshViews, while a local role-change broadcast
 * forces a rebuild directly. Panel data reloads when the fragment is resumed while visible or
 * shown again after being hidden. Any pending panel load is cancelled when the fragment is
 * destroyed.
 */
package com.lorvetro.evop.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvetro.evop.R;
import com.lorvetro.evop.bis.BisManager;
import com.lorvetro.evop.bis.ui.appcenter.AppPanelView;
import com.lorvetro.evop.bis.ui.appcenter.HomeBisGridView;
import com.lorvetro.evop.logistics.ui.LogisticsHomeAcitvity;
import com.lorvetro.evop.shuttlebus.user.ui.ShuttleBusActivity;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.timelease.TimeLeaseActivity;
import com.lorvetro.evop.utils.ImageUtils;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import top.baselitch.widget.bannerholder.BannerClickListenenr;
import top.baselitch.widget.bannerholder.BannerHolderView;
import top.baselitch.widget.bannerholder.HolderAttr;

public class HomeFragment extends BaseFragment implements BannerClickListenenr{
    /**
     * Its refresh flag decides whether refreshViews rebuilds anything.
     */
    private BisManager bisManager = BisManager.getInstance();

    private View view;
    private TwinklingRefreshLayout refreshLayout;
    private HomeBisGridView bisGridView;
    private AppPanelView appPanelView;
    private BannerHolderView bannerHolder;


    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it fires only while the
     * view exists. A role change always rebuilds, whatever the shared flag holds.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if("roleInfoChangeAction".equals(intent.getAction())){
                refreshViews(true);
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.view_home, container, false);
        refreshLayout = (TwinklingRefreshLayout)view.findViewById(R.id.refreshLayout);
        bisGridView = (HomeBisGridView)view.findViewById(R.id.bisGv);
        appPanelView = (AppPanelView)view.findViewById(R.id.appPanelView);
        bannerHolder = (BannerHolderView)view.findViewById(R.id.bannerHolder);

        // Sized before the bitmaps are set, so the banner height matches the first banner image
        // scaled to screen width.
        setBannerSize();

        // The holder's attribute builder is fetched, given this fragment as click listener and set
        // back, so onBannerClick receives taps.
        HolderAttr.Builder builder = bannerHolder.getHolerAttr();
        builder.setBannerClickListenenr(this);
        bannerHolder.setHolerAttr(builder);

        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(ImageUtils.decodeSampleBitmapFromResource(getContext(), R.drawable.home_banner1));
        bitmaps.add(ImageUtils.decodeSampleBitmapFromResource(getContext(), R.drawable.home_banner2));
        bitmaps.add(ImageUtils.decodeSampleBitmapFromResource(getContext(), R.drawable.home_banner3));
        bitmaps.add(ImageUtils.decodeSampleBitmapFromResource(getContext(), R.drawable.home_banner4));
        bannerHolder.setHolderBitmaps(bitmaps);

        // The flag is set and its current value is then passed on, so a fresh view asks for a
        // rebuild of the grid and panel, which clears the flag again.
        bisManager.setHasRefresh(true);
        refreshViews(bisManager.isHasRefresh());

        IntentFilter filter = new IntentFilter("roleInfoChangeAction");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);

        initStatusBar(0xFFC5C4BF);

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // When shown again after being hidden, the grid and panel are rebuilt only if
            // something raised the shared flag in the meantime, and then the panel data is
            // reloaded.
            initStatusBar(0xFFC5C4BF);
            refreshViews(bisManager.isHasRefresh());
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when visible, since a hidden fragment is refreshed later through
        // onHiddenChanged.
        if(isVisible()){
            refreshData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any panel load still running. appPanelView can be null if no view was ever
        // created, which is why refreshData and cancelRefreshData check it.
        cancelRefreshData();
    }

    private void setBannerSize(){
        int width = ScreenUtils.getWidthPixels(getContext());
        ImageUtils.setImageHeight(bannerHolder, R.drawable.home_banner1, width);
    }

    public void refreshData(){
        if(appPanelView != null){
            appPanelView.refreshData();
        }
    }

    public void cancelRefreshData(){
        if(appPanelView != null){
            appPanelView.cancelRefreshData();
        }
    }

    /**
     * When hasRefresh is true, rebuilds the grid and panel and clears the shared flag, so later
     * calls skip the work until the flag is raised again. The elapsed milliseconds are logged
     * either way. It needs the views from onCreateView because it has no null checks.
     */
    public void refreshViews(boolean hasRefresh){
        long start = System.currentTimeMillis();
        if(hasRefresh){
            L.i("isHasRefresh = true");
            bisGridView.refreshViews();
            appPanelView.refreshViews();
            bisManager.setHasRefresh(false);
        }else {
            L.i("isHasRefresh = false");
        }
        long end = System.currentTimeMillis();
        L.i("time=" + (end -start));
    }

    @Override
    public void onBannerClick(int position) {
        // Only positions 2, 3 and 4 open a screen (logistics, shuttle bus and time lease); any
        // other position does nothing.
        if(position == 2){
            Intent intent = new Intent(getContext(), LogisticsHomeAcitvity.class);
            getContext().startActivity(intent);
        } else if (position == 3){
            Intent intent = new Intent(getContext(), ShuttleBusActivity.class);
            getContext().startActivity(intent);
        } else if (position == 4){
            Intent intent = new Intent(getContext(), TimeLeaseActivity.class);
            getContext().startActivity(intent);
        }
    }
}
