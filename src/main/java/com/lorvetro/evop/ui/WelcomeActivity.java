/*
 * Chooses between a splash screen and a swipeable guide at launch. It compares the version code
 * stored in shared preferences under "versionCode" with the installed app's version code. When
 * they match, the splash layout loads its background and logo bitmaps through callbacks and starts
 * a one-second timer. When that timer finishes, it opens MainActivity and closes this activity.
 * When the codes differ, a ViewPager guide is shown and the timer is not started here. Storage
 * permissions are requested on both paths.
 */
package com.lorvetro.evop.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.adapter.GuideAdapter;
import com.lorvetro.evop.bis.http.HttpRequest;
import com.lorvetro.evop.bis.http.WLHttpRequest;
import com.lorvetro.evop.bis.message.JPushUtil;
import com.lorvetro.evop.framework.data.IDataManager;
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.utils.ImageUtils;
import com.lorvetro.evop.utils.SPUtils;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.Utils;

public class WelcomeActivity extends BaseActivity {

    private IUserManager userManager;
    private IDataManager dataManager;

    private ViewPager viewPager;

    private ImageView welcomeIv;
    private ImageView logoIv;
    private TextView versionTv;

    /**
     * Set once in onCreate and read again in the timer's onFinish, so the guide path never jumps
     * to MainActivity even if the timer were running.
     */
    private boolean showGuide;

    /**
     * Single-shot countdown: the interval equals the total, so only onFinish matters, one second
     * after start.
     */
    private CountDownTimer timer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if(!showGuide) {
                startLoginOrMain();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Applies to both the splash and the guide layouts, since it runs before either is chosen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Only an exact match shows the splash; any difference, for example stored 3 against
        // installed 4, selects the guide.
        int channelVersionCode = SPUtils.getInt(getApplicationContext(), "versionCode");
        int currentVersionCode = Utils.getVersionCode(getApplicationContext());
        showGuide = channelVersionCode != currentVersionCode;
        if (!showGuide) {
            setContentView(R.layout.activity_welcome);
            initWelcomeView();
        } else {
            setContentView(R.layout.activity_guide);
            initGuideView();
        }
        // Runs after the layout is set, on both paths.
        Utils.requestStoragePermissions(WelcomeActivity.this);
    }

    private void initHttp() {
        HttpRequest.setBaseUrl("https://api.example:8443/");
        WLHttpRequest.setWlBaseUrl("https://api.example:8443/");

        HttpRequest.setAppVersion(Utils.getVersionName(getApplicationContext()));
        HttpRequest.setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
        HttpRequest.initSSL();
    }

    private void initWelcomeView() {
        welcomeIv = (ImageView) findViewById(R.id.welcomeIv);
        logoIv = (ImageView) findViewById(R.id.logoIv);
        versionTv = (TextView) findViewById(R.id.versionTv);
        versionTv.setText(Utils.getVersionName(getApplicationContext()));
        int screenWidth = ScreenUtils.getWidthPixels(getApplicationContext());
        int screenHeight = ScreenUtils.getHeightPixels(getApplicationContext());
        // Decodes the background sampled to the screen's pixel size and delivers it through a
        // callback, so welcomeIv must be assigned before this call, as it is above.
        ImageUtils.decodeSampledBitmapFromResource(getApplicationContext(), R.drawable.bg_login, screenWidth, screenHeight, new ImageUtils.Callback() {
            @Override
            public void result(Bitmap bitmap) {
                welcomeIv.setImageBitmap(bitmap);
            }
        });

        // Sizes logoIv from the logo drawable and a 260dp value converted to pixels before its
        // bitmap is decoded and set.
        ImageUtils.setImageHeight(logoIv, R.drawable.logo, ScreenUtils.dip2px(getApplicationContext(), 260));
        ImageUtils.decodeSampledBitmapFromResource(getApplicationContext(), R.drawable.logo, new ImageUtils.Callback() {
            @Override
            public void result(Bitmap bitmap) {
                logoIv.setImageBitmap(bitmap);
            }
        });

        // Started last, after every splash view has been found and filled.
        timer.start();

    }

    /**
     * finish() removes the splash from the back stack, so Back from MainActivity does not return
     * here.
     */
    private void startLoginOrMain() {
        JPushUtil.setAlias();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending onFinish from opening MainActivity after this activity has
        // been destroyed.
        timer.cancel();
        super.onDestroy();
    }

    private void initGuideView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new GuideAdapter(this));
    }
}
