/*
 * Replaces a TwinklingRefreshLayout's pull-down header with a SinaRefreshView that uses the app's
 * arrow drawable and a fixed text colour, and replaces its bottom view with a LoadingView.
 */
package com.lorvetro.evop.ui.utils;

import android.content.Context;

import com.lorvetro.evop.ui.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

/**
 * FileName: TwinklingRefreshLayoutUtils
 * Profile: TwinklingRefreshLayout 工具类
 */
public final class TwinklingRefreshLayoutUtils {

    public static void addSinaRefreshViewAndLoadingView(Context context, TwinklingRefreshLayout twinklingRefreshLayout) {
        SinaRefreshView sinaRefreshView = new SinaRefreshView(context);
        sinaRefreshView.setArrowResource(R.drawable.arrow);
        // The colour is an ARGB int; the leading 0xff alpha makes it fully opaque.
        sinaRefreshView.setTextColor(0xff745D5C);
        twinklingRefreshLayout.setHeaderView(sinaRefreshView);

        LoadingView loadingView = new LoadingView(context);
        twinklingRefreshLayout.setBottomView(loadingView);
    }
}
