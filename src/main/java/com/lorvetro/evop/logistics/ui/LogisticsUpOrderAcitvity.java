/*
 * Shows a confirmation screen with a banner image and two buttons, but only for a logged-in user;
 * otherwise it broadcasts "loginAction" locally and closes at once. Each button opens another
 * logistics screen and finishes this one, so back navigation from there skips this screen. A
 * five-second countdown started in onCreate closes the screen if neither button is pressed. The
 * banner is decoded at screen width through setBannerSize, which needs imageView5 bound before it
 * runs.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.ImageUtils;
import com.lorvetro.evop.utils.ScreenUtils;

public class LogisticsUpOrderAcitvity extends BaseActivity {

    private TitleBarView titleBar;

    private ImageView imageView5;
    private Button button_order;
    private Button buttonSeeOrder;
    /**
     * Fetched when the activity object is constructed, before onCreate runs, so the login check in
     * onCreate sees the login manager's state at that moment.
     */
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Not logged in: the layout is never inflated, so none of the view fields are assigned on
        // this path.
        if (!loginManager.isLogin()) {
            // Local broadcast reaches only receivers in this app process registered for the
            // "loginAction" action; finish() then closes this screen.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {

            setContentView(R.layout.activity_logistics_uporder);

            titleBar = (TitleBarView) findViewById(R.id.titBar);
            titleBar.getTitleTv().setText("下单");

            imageView5 = (ImageView) findViewById(R.id.imageView5);

            // Must follow the imageView5 lookup, because setBannerSize measures and fills that
            // view.
            setBannerSize();

            button_order = (Button) findViewById(R.id.button_order);
            button_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LogisticsUpOrderAcitvity.this, LogisticsCartypeuporderActivity.class);
                    LogisticsUpOrderAcitvity.this.startActivity(intent);
                    LogisticsUpOrderAcitvity.this.finish();
                }
            });
            buttonSeeOrder = (Button) findViewById(R.id.buttonSeeOrder);
            buttonSeeOrder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LogisticsUpOrderAcitvity.this, LogisticsOrderManageActivity.class);
                    LogisticsUpOrderAcitvity.this.startActivity(intent);
                    LogisticsUpOrderAcitvity.this.finish();
                }
            });

            // 几秒后退出
            new CountDownTimer(5 * 1000, 1000) {

                // Intentionally empty; the 1000 ms tick interval only exists because
                // CountDownTimer requires one.
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {

                    // Reached 5000 ms after start; finish() is still called even if a button
                    // already finished the activity.
                    LogisticsUpOrderAcitvity.this.finish();
                }
            }.start();
        }
    }

    /**
     * 配置横幅大小
     */
    private void setBannerSize() {
        // The bitmap is decoded for the full screen width in pixels; the height comes from
        // ImageUtils.setImageHeight for the same drawable and width, and both are passed as the
        // target decode size.
        int width = ScreenUtils.getWidthPixels(getApplicationContext());
        int height = ImageUtils.setImageHeight(imageView5, R.drawable.ic_logistics_uprder_success, width);
        ImageUtils.decodeSampledBitmapFromResource(getApplicationContext(), R.drawable.ic_logistics_uprder_success,
                width, height, new ImageUtils.Callback() {

                    @Override
                    public void result(Bitmap bitmap) {
                        // The decoded bitmap arrives through the callback and is put into the
                        // banner view.
                        imageView5.setImageBitmap(bitmap);
                    }
                });
    }

}
