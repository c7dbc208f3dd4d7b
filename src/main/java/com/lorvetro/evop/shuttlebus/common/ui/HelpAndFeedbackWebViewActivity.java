/*
 * Shows the same three help tiles, but above a web view wrapped in a pull-to-refresh layout
 * instead of a list. onCreate ends by starting a refresh, which calls onRefresh, which loads a
 * fixed page. The chrome client stops the refresh animation once progress reaches 100. Load-more
 * is turned off. Back presses step through the web view's history before leaving the activity.
 * Here the lost-and-found tile starts LostFoundActivity.
 */
package com.lorvetro.evop.shuttlebus.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.common.ICommonManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.ui.CustomWebView;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.common.entity.Module;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;
import java.util.UUID;

public class HelpAndFeedbackWebViewActivity extends AppBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private TitleBarView titleBar;
    private HelpModuleGridView modGv;
    private TwinklingRefreshLayout refreshLayout;

    /**
     * onRefresh uses webView, which onCreate assigns before calling startRefresh. Moving
     * startRefresh above that assignment would make onRefresh dereference a null field.
     */
    private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter() {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            // Each pull loads the fixed start page again rather than reloading the current page.
            // Pulling down after following links therefore returns to the start page.
            webView.loadUrl("http://shuttle.example/gmc-web/cctBus/cctBusLostfeedback");
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        }
    };

    private CustomWebView webView;
    private ICommonManager commonManager = BisManagerHandle.getInstance().getCommonManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_feedback_webview);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText(getName());

        modGv = (HelpModuleGridView) findViewById(R.id.modGv);
        modGv.setOnItemClickListener(this);
        modGv.setModules(new Module("路线征集", "", R.mipmap.ic_help_add_road), new Module("意见反馈", "", R.mipmap.ic_help_feedback), new Module("失物招领", "", R.mipmap.ic_help_lost_found));

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
        // Load-more is disabled, so the empty onLoadMore is never asked for more content.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(listenerAdapter);

        webView = (CustomWebView) findViewById(R.id.webView);
        webView.setOpenNewWindow(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. Finishing only at 100 keeps the header showing
                // until the page has fully loaded.
                if (newProgress == 100) {
                    refreshLayout.finishRefreshing();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Starting a refresh calls onRefresh and so performs the first page load. It must stay
        // after the webView assignment above.
        refreshLayout.startRefresh();
    }

    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return "帮助与反馈";
    }

    @Override
    public String getDescribe() {
        return "帮助与反馈";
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
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (modGv == parent) {
            // Same icon-based routing as the list screen. A null item returns early, and an icon
            // that matches no check does nothing.
            Module module = (Module) parent.getItemAtPosition(position);
            if (module == null) return;
            Intent intent;
            if (module.getIconResId() == R.mipmap.ic_help_feedback) {
                intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
            }
            if (module.getIconResId() == R.mipmap.ic_help_add_road) {
                intent = new Intent(this, AddRoadActivity.class);
                startActivity(intent);
            }
            if (module.getIconResId() == R.mipmap.ic_help_lost_found) {
                intent = new Intent(this, LostFoundActivity.class);
                startActivity(intent);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // 是否能返回到上一个页面
        if (webView.canGoBack()) {
            // Steps back within the page history. The activity closes only when the web view has
            // no earlier page.
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed from the web view before destroy() releases it.
        webView.removeAllViews();
        webView.destroy();
    }
}
