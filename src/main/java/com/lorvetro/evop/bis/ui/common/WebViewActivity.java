/*
 * Shows one URL in a CustomWebView under an optional title bar. The extras set the bar's
 * visibility and text, the web view drives the progress bar, and a chrome client fills the title
 * from the page when none was passed. Back steps through page history first, and the web view is
 * torn down in onDestroy.
 */
package com.lorvetro.evop.bis.ui.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.ui.CustomWebView;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.L;

/**
 * Web page screen opened by CommonManager.openWebUrl. It reads the intent extras "showTitleBar",
 * "title" and "url". Without a title the page's own title is shown.
 */
public class WebViewActivity extends BaseActivity {
    private TitleBarView titleBar;
    private ProgressBar progressBar;
    private CustomWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The bar is shown unless the caller passes false.
        boolean showTitleBar = getIntent().getBooleanExtra("showTitleBar", true);
        final String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        L.i("url=" + url);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        // A null title leaves the text empty until the page reports its own.
        titleBar.getTitleTv().setText(title);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (CustomWebView) findViewById(R.id.webView);
        // Links open in this page; the web view hides the bar when loading reaches 100.
        webView.setOpenNewWindow(false);
        webView.setProgressbar(progressBar);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // title is the extra read in onCreate, so a passed title is never replaced by the
                // page's.
                if (TextUtils.isEmpty(title)) {
                    titleBar.getTitleTv().setText(pageTitle);
                }
            }
        });

        // With no url the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Back walks the page history before leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy; the web view must not be used after this.
        webView.removeAllViews();
        webView.destroy();
    }
}
