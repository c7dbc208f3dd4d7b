/*
 * Shows the lost-and-found web page in a pull-to-refresh web view and adds a share action to the
 * title bar. onCreate ends by starting a refresh, which calls onRefresh to load webUrl. The chrome
 * client ends the refresh when progress reaches 100. The share action sends the same webUrl. The
 * activity also implements a share-result callback interface, whose three methods log the outcome
 * and show a toast.
 */
package com.lorvetro.evop.shuttlebus.common.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.ui.CustomWebView;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.List;
import java.util.UUID;

public class LostFoundActivity extends AppBaseActivity implements View.OnClickListener, IUiListener {

    private ViewGroup rootLayout;
    private TitleBarView titleBarView;
    private TwinklingRefreshLayout refreshLayout;
    private CustomWebView webView;
    /**
     * One address serves both the page load and the shared link, so changing it changes both.
     */
    private String webUrl = "http://shuttle.example/gmc-web/cctBus/cctBusLostProperty";

    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            webView.loadUrl(webUrl);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_found);

        // Location permission is requested before the layout views are looked up.
        Utils.requestLocationPermission(this);


        rootLayout = (ViewGroup) findViewById(R.id.rootLayout);

        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        // The title is set directly here, since getName below returns null.
        titleBarView.getTitleTv().setText("失物招领");
        // The right-hand title text is made visible and routed to onClick as the share button.
        titleBarView.getRightTv().setText("分享");
        titleBarView.getRightTv().setVisibility(View.VISIBLE);
        titleBarView.getRightTv().setOnClickListener(this);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
        // Load-more is off, so the empty onLoadMore never runs.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(listenerAdapter);

        webView = (CustomWebView) findViewById(R.id.webView);
        webView.setOpenNewWindow(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Finishing only at full progress keeps the refresh header visible until the page
                // has loaded.
                if (newProgress == 100) {
                    refreshLayout.finishRefreshing();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Calls onRefresh for the first load. It must come after webView is assigned, because
        // onRefresh dereferences it.
        refreshLayout.startRefresh();


    }

    @Override
    public void onBackPressed() {
        // 是否能返回到上一个页面
        if (webView.canGoBack()) {
            // Back first walks the page history. The activity closes only when there is no earlier
            // page.
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy() releases the web view.
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void onClick(View v) {
        // Share sends the title, a description, webUrl and the tile icon through the common
        // manager taken from the singleton handle.
        if (v == titleBarView.getRightTv()) {
            BisManagerHandle.getInstance().getCommonManager()
                    .share(this, "失物招领", "示例出行新能源巴士失物招领！", webUrl, R.mipmap.ic_help_lost_found);
        }
    }

    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getDescribe() {
        return null;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    @Override
    public boolean isNeedLogin() {
        return false;
    }

    @Override
    public void onComplete(Object o) {
        // The result object is logged as a string before the success toast.
        L.i(o.toString());
        T.showShort(getApplicationContext(), "分享成功");
    }

    @Override
    public void onError(UiError uiError) {
        // The code, message and detail are logged joined by commas, but the toast shows only the
        // message.
        L.i(uiError.errorCode + "," + uiError.errorMessage + "," + uiError.errorDetail);
        T.showShort(getApplicationContext(), "分享失败：" + uiError.errorMessage);
    }

    @Override
    public void onCancel() {
        T.showShort(getApplicationContext(), "分享取消");
    }
}
