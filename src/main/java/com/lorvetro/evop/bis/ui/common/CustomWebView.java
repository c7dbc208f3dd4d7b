package com.lorvetro.evop.bis.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.L;

/**
 * 内部处理电话链接的WebView
 *
 */
public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        super(context);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The client is installed here, before any page can load, so every link goes through
        // intersectUri.
        setWebViewClient(new BaseWebViewClient());
        WebSettings webSettings = getSettings();
        //设置支持缩放
        webSettings.setSupportZoom(true);
        //js默认不可用 这里设置为可用
        webSettings.setJavaScriptEnabled(true);
    }

    private class BaseWebViewClient extends WebViewClient {
        @Override
        @SuppressLint("NewApi")
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // From API 21 the URL comes from request.getUrl(). On older levels the request's
            // toString() is parsed, and if parsing throws, true is returned, so the navigation is
            // dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri uri = request.getUrl();
                return intersectUri(view, uri);
            } else {
                try {
                    Uri uri = Uri.parse(request.toString());
                    return intersectUri(view, uri);
                } catch (Exception e) {
                    return true;
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            return intersectUri(view, uri);
        }

        /**
         * Always returns true, so the WebView never handles a navigation by itself. URLs that are
         * not special are loaded explicitly in the else branch.
         */
        private boolean intersectUri(WebView view, Uri uri) {

            String s = uri.toString();
            L.i("url = " + s);
            if (s.startsWith("tel:")) {//如果是电话链接,需要特别处理,否则不正常
                // Takes everything after the first colon, for example "tel:123" gives "123". An
                // empty number ("tel:") shows no dialog.
                final String phone = s.substring(s.indexOf(":") + 1);
                if (!TextUtils.isEmpty(phone)) {
                    new ConfirmDialog(getContext()).showDialog("确认", "呼叫 " + phone + " ？", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL only fills in the number in the dialer. The user still
                            // has to start the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + phone);
                            intent.setData(data);
                            getContext().startActivity(intent);
                        }
                    });
                }
            } else if ("location://getCoords".equals(s)) {
                // The loading dialog stays up until the location callback arrives and dismisses
                // it.
                final LoadingDialog loadingDialog = new LoadingDialog(getContext());
                loadingDialog.show();
                BisManagerHandle.getInstance().getMapManager().mapLocation(getContext(), new IMapManager.LocationCallback() {
                    @Override
                    public void onLocationResult(LocationInfo locationInfo) {
                        loadingDialog.dismiss();
                        double latitude = locationInfo.getLatitude();
                        double longitude = locationInfo.getLongitude();

                        // For 31.2 and 121.5 this runs "javascript:setCoords(31.2, 121.5)", so the
                        // page must define a global setCoords.
                        loadUrl("javascript:setCoords(" + latitude + ", " + longitude + ")");
                    }
                });
            } else {
                view.loadUrl(uri.toString());
            }
            return true;
        }
    }
}
