/*
 * WebView that enables JavaScript, storage and geolocation in init and installs its own chrome and
 * view clients. The chrome client drives an optional progress bar and forwards events to any
 * client the caller sets. Links are routed: tel: links ask for confirmation and then open the
 * dialer. The getCoords URL runs a map location lookup and pushes the result back into the page
 * through javascript:setCoords. Other URLs open through ICommonManager in a new window or load in
 * place.
 */
package com.lorvetro.evop.framework.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.common.ICommonManager;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.L;

public class CustomWebView extends WebView {

    private ICommonManager commonManager;
    /**
     * When true, followed links go to commonManager.openWebUrl instead of loading in this view.
     */
    private boolean isOpenNewWindow;
    private OpenNewWindowCallback openNewWindowCallback;

    public CustomWebView(Context context) {
        super(context);
        commonManager = BisManagerHandle.getInstance().getCommonManager();
        // init runs after commonManager is assigned, so link handling always has a manager to use.
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonManager = BisManagerHandle.getInstance().getCommonManager();
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonManager = BisManagerHandle.getInstance().getCommonManager();
        init();
    }

    public void setOpenNewWindow(boolean openNewWindow) {
        isOpenNewWindow = openNewWindow;
    }

    public boolean isOpenNewWindow() {
        return isOpenNewWindow;
    }

    public void setOpenNewWindowCallback(OpenNewWindowCallback openNewWindowCallback) {
        this.openNewWindowCallback = openNewWindowCallback;
    }

    public OpenNewWindowCallback getOpenNewWindowCallback() {
        return openNewWindowCallback;
    }

    @Override
    public void loadUrl(String url) {
        // Every load is logged, including the javascript:setCoords calls made after a location
        // lookup.
        L.i("url = " + url);
        super.loadUrl(url);
    }

    private void init() {
        setWebViewClient(new BaseWebViewClient());

        WebSettings webSettings = getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置 缓存模式
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // The geolocation database is kept in the app's internal files directory.
        String dir = getContext().getFilesDir().getPath();
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);

        // Calls super so the overridden setWebChromeClient below does not capture this client; it
        // stays installed and forwards its events to webChromeClient.
        super.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (webChromeClient != null) {
                    webChromeClient.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressbar != null) {
                    // 100 means the page has loaded, so the bar is hidden. Any other value shows a
                    // hidden bar and sets it, e.g. 40 shows the bar at 40.
                    if (newProgress == 100) {
                        progressbar.setVisibility(View.GONE);
                    } else {
                        if (View.GONE == progressbar.getVisibility()) {
                            progressbar.setVisibility(View.VISIBLE);
                        }
                        progressbar.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);

                if (webChromeClient != null) {
                    webChromeClient.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // 这里询问用户后给予地理位置权限
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                confirmDialog.showDialog("确认", origin + " 请求获取您的位置，是否允许？", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Permission is granted only when the user confirms; the false argument
                        // means the grant is not remembered. The dialog does not block, so the
                        // super call and forwarding below run at once.
                        callback.invoke(origin, true, false);
                    }
                });
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                if (webChromeClient != null) {
                    webChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
                }
            }
        });

    }

    /**
     * The caller's chrome client, which only receives events forwarded by the internal client;
     * null means none.
     */
    private WebChromeClient webChromeClient;

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Stores the client instead of installing it, so the internal client that drives the
        // progress bar is never replaced.
        this.webChromeClient = client;
    }

    private ProgressBar progressbar;

    public void setProgressbar(ProgressBar progressbar) {
        this.progressbar = progressbar;
    }

    private class BaseWebViewClient extends WebViewClient {

        @Override
        @SuppressLint("NewApi")
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Stays true if the URL cannot be parsed, so WebView still does not load the link
            // itself.
            boolean isOpen = true;
            // From API 21 the URL comes from the request; on older versions the request's toString
            // is parsed, and parse errors are ignored.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri uri = request.getUrl();
                isOpen = intersectUri(view, uri);
            } else {
                try {
                    Uri uri = Uri.parse(request.toString());
                    isOpen = intersectUri(view, uri);
                }catch (Exception e) {}
            }
            return isOpen;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            return intersectUri(view, uri);
        }

        private boolean intersectUri(WebView view, Uri uri) {
            final String urlStr = uri.toString();
            L.i("url = " + urlStr);
            if(urlStr.startsWith("tel:")) {
                // The number is the text after the first colon, e.g. "tel:12345" gives "12345". An
                // empty number shows no dialog.
                final String phone = urlStr.substring(urlStr.indexOf(":") + 1);
                if (!TextUtils.isEmpty(phone)) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                    confirmDialog.showDialog("确认", "呼叫 "+phone+" ？", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL opens the dialer with the number filled in; it does not
                            // place the call.
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL); //系统呼号界面
                            Uri data = Uri.parse("tel:" + phone);
                            dialIntent.setData(data);
                            getContext().startActivity(dialIntent);
                        }
                    });
                }
            } else if(urlStr.equals("http://getCoords")) {
                final LoadingDialog loadingDialog = new LoadingDialog(getContext());
                // The loading dialog stays open until the location callback dismisses it.
                loadingDialog.show();

                IMapManager mapManager = BisManagerHandle.getInstance().getMapManager();

                mapManager.mapLocation(getContext(), new IMapManager.LocationCallback() {
                    @Override
                    public void onLocationResult(LocationInfo locationInfo) {
                        loadingDialog.dismiss();

                        // Latitude is passed first and longitude second, e.g. 30.5 and 114.3 give
                        // "javascript:setCoords(30.5, 114.3)".
                        double x = locationInfo.getLatitude();
                        double y = locationInfo.getLongitude();
                        loadUrl("javascript:setCoords("+x+", "+y+")");
                    }
                });
            } else {
                String url = uri.toString();
                if (isOpenNewWindow) {
                    // The title stays empty when no callback is set.
                    String title = "";
                    if (openNewWindowCallback != null) {
                        title = openNewWindowCallback.getTitle(url);
                    }
                    commonManager.openWebUrl(getContext(), title, url);
                } else {
                    view.loadUrl(url);
                }

            }
            // Always returns true, so WebView never loads a link on its own; every link goes
            // through the branches above.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Refuse pages whose certificate fails verification
            handler.cancel();
        }

    }

    /**
     * Supplies the title for the new window opened for a given URL.
     */
    public interface OpenNewWindowCallback {
        String getTitle(String url);
    }

}
