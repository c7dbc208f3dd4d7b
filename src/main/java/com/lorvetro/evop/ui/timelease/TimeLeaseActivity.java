/*
 * Opens a web page in the app for a logged-in user who has a phone number, passing signed query
 * parameters. onCreate checks login, then user info and phone; on any failure it asks for login or
 * shows a toast, then finishes. Otherwise it adds a CustomWebView and loads the URL with an MD5
 * signature. The back key walks web history first, and onDestroy tears the view down.
 */
package com.lorvetro.evop.ui.timelease;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.ui.CustomWebView;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.MD5;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;

import java.util.UUID;

/**
 * FileName: TimeLeaseActivity
 * Profile: 分时租赁
 */
public class TimeLeaseActivity extends BaseActivity {


    String url = "https://timelease.example:8080/wap/login.dc";
    private ViewGroup rootLayout;
    private TitleBarView titleBarView;
    private ProgressBar progressBar;
    private CustomWebView webView;
    /**
     * Both managers are read when the activity object is built, before onCreate, so userInfo is a
     * snapshot and may be null.
     */
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private UserInfo userInfo = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo();

    /**
     * The key is only hashed into the signature and is never placed in the URL.
     */
    private String key = "YOUR_SIGN_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!loginManager.isLogin()) {
            // Sends the "loginAction" broadcast to whatever listens for it, then closes without
            // building any views.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            if (userInfo == null) {
                T.showShort(this, "用户信息不能为空");
                finish();
            } else if (TextUtils.isEmpty(userInfo.getPhone())) {
                T.showShort(this, "用手机号不能为空");
                finish();
            } else {
                Utils.requestLocationPermission(this);
                setContentView(R.layout.activity_time_lease);

                rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
                titleBarView = (TitleBarView) findViewById(R.id.titleBar);
                titleBarView.getTitleTv().setText("分时租赁");

                progressBar = (ProgressBar) findViewById(R.id.progressBar);
                webView = new CustomWebView(this);
                webView.setProgressbar(progressBar);
                // -1 for width and height is MATCH_PARENT, so the web view fills rootLayout.
                rootLayout.addView(webView, -1, -1);
                String phone = userInfo.getPhone();
                long timestamp = System.currentTimeMillis();
                String nonce = UUID.randomUUID().toString();
                // Fields are joined in a fixed order with no separator: phone "123", timestamp
                // 1700 and nonce "n" hash "1231700n" followed by the key.
                String sign = MD5.getMD5(phone + timestamp + nonce + key);
                webView.loadUrl(String.format("%s?phone=%s&timestamp=%s&nonce=%s&sign=%s", url, phone, timestamp, nonce, sign));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // webView stays null when onCreate finished early, so back falls to the default.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same null guard, as the view may never have been created.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
