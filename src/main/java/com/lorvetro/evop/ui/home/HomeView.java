/*
 * Builds the home screen by inflating view_home into this FrameLayout and wiring up a banner
 * carousel, a business grid and an app panel. All setup runs during construction: it sizes the
 * banner, attaches a click handler for two banner positions and loads four banner bitmaps.
 * refresh() is the only public entry point, and it reloads the grid and panel only when the shared
 * BisManager flag says new data is pending.
 */
package com.lorvetro.evop.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lorvetro.evop.R;
import com.lorvetro.evop.bis.BisManager;
import com.lorvetro.evop.bis.ui.appcenter.AppPanelView;
import com.lorvetro.evop.bis.ui.appcenter.HomeBisGridView;
import com.lorvetro.evop.cctbus.ui.CctBusActivity;
import com.lorvetro.evop.logistics.ui.LogisticsHomeAcitvity;
import com.lorvetro.evop.utils.ImageUtils;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import top.baselitch.widget.bannerholder.BannerClickListenenr;
import top.baselitch.widget.bannerholder.BannerHolderView;
import top.baselitch.widget.bannerholder.HolderAttr;

public class HomeView extends FrameLayout {

    private TwinklingRefreshLayout refreshLayout;
    private HomeBisGridView bisGridView;
    private AppPanelView appPanelView;
    private BannerHolderView bannerHolder;

    /**
     * Shared singleton whose hasRefresh flag gates refresh(); this view clears the flag after
     * using it.
     */
    private BisManager bisManager = BisManager.getInstance();

    public HomeView(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public HomeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public HomeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * All three constructors route here, and attrs and defStyle are not read. The views must be
     * looked up first, because setBannerSize and the banner setup dereference bannerHolder.
     */
    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_home, this);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        bisGridView = (HomeBisGridView) findViewById(R.id.bisGv);
        appPanelView = (AppPanelView) findViewById(R.id.appPanelView);
        bannerHolder = (BannerHolderView) findViewById(R.id.bannerHolder);
        setBannerSize();
        // The builder is fetched, given the listener, and handed back through setHolerAttr so the
        // banner uses the updated attributes.
        HolderAttr.Builder builder = bannerHolder.getHolerAttr();
        builder.setBannerClickListenenr(new BannerClickListenenr() {
            @Override
            public void onBannerClick(int position) {
                // Positions other than 2 and 3 are ignored, so tapping the remaining banners does
                // nothing.
                if (position == 2) {
                    //物流
                    Intent intent = new Intent(getContext(), LogisticsHomeAcitvity.class);
                    getContext().startActivity(intent);
                } else if (position == 3) {
                    //通勤
                    Intent intent = new Intent(getContext(), CctBusActivity.class);
                    getContext().startActivity(intent);
                }
            }
        });
        bannerHolder.setHolerAttr(builder);
        // The order in which bitmaps are added fixes which image sits at each banner position
        // checked above.
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(ImageUtils.decodeSampleBitmapFromResource(getContext(), R.drawable.home_banner1));
        bitmaps.add(ImageUtils.decodeSampleBitmapFromResource(getContext(), R.drawable.home_banner2));
        bitmaps.add(ImageUtils.decodeSampleBitmapFromResource(getContext(), R.drawable.home_banner3));
        bitmaps.add(ImageUtils.decodeSampleBitmapFromResource(getContext(), R.drawable.home_banner4));
        bannerHolder.setHolderBitmaps(bitmaps);

    }

    /**
     * Passes the full screen width in pixels and home_banner1 to ImageUtils.setImageHeight to size
     * bannerHolder, so all four banners share the size derived from the first image.
     */
    private void setBannerSize() {
        int width = ScreenUtils.getWidthPixels(getContext());
        ImageUtils.setImageHeight(bannerHolder, R.drawable.home_banner1, width);
    }

    /**
     * Repeated calls are cheap: after one refresh the flag is false, so later calls only log until
     * something sets it again.
     */
    public void refresh() {
        if (bisManager.isHasRefresh()) {
            L.i("isHasRefresh = true");
            bisGridView.refresh();
            appPanelView.refresh();
            bisManager.setHasRefresh(false);
        } else {
            L.i("isHasRefresh = false");
        }
    }
}
