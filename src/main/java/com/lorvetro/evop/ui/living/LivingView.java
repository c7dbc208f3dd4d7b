/*
 * Shows the living-services page: a banner with a rotating car and earth layered over it, and four
 * tappable service entries below. init inflates view_living, binds the views, registers this view
 * as the click listener for the four entries, then sizes everything from the screen width and
 * starts both rotations. Vertical positions are computed in code from the banner height, so the
 * banner is sized before ratateLayout and contentLayout are placed. onClick maps each entry either
 * to an in-app web page or to the commute-bus screen.
 */
package com.lorvetro.evop.ui.living;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.cctbus.ui.CctBusActivity;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.utils.AnimUtils;
import com.lorvetro.evop.utils.ImageUtils;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.ScreenUtils;

public class LivingView extends FrameLayout implements View.OnClickListener {


    private ImageView bannerIv;
    /**
     * Holds bannerCarIv and bannerEarthIv; setBannerSize moves it down inside the banner area.
     */
    private View ratateLayout;
    private ImageView bannerCarIv;
    private ImageView bannerEarthIv;
    private ImageView carAdIv;
    private ImageView automotiveIv;
    private ImageView busIv;
    private View carAdLy;
    private View automotiveLy;
    private View busServiceLy;
    private ImageView chargingIv;
    private View chargingLy;
    private View contentLayout;

    public LivingView(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public LivingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public LivingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * attrs and defStyle are not read. setBannerSize must follow every findViewById, because it
     * resizes bannerIv, bannerCarIv, bannerEarthIv, ratateLayout and contentLayout.
     */
    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_living, this);
        bannerIv = (ImageView) findViewById(R.id.bannerIv);
        ratateLayout = (View) findViewById(R.id.ratateLayout);
        bannerCarIv = (ImageView) findViewById(R.id.bannerCarIv);
        bannerEarthIv = (ImageView) findViewById(R.id.bannerEarthIv);
        carAdIv = (ImageView) findViewById(R.id.carAdIv);
        automotiveIv = (ImageView) findViewById(R.id.automotiveIv);
        busIv = (ImageView) findViewById(R.id.busIv);
        chargingIv = (ImageView) findViewById(R.id.chargingIv);
        carAdLy = (View) findViewById(R.id.carAdLy);
        carAdLy.setOnClickListener(this);
        automotiveLy = (View) findViewById(R.id.automotiveLy);
        automotiveLy.setOnClickListener(this);
        busServiceLy = (View) findViewById(R.id.busServiceLy);
        busServiceLy.setOnClickListener(this);
        chargingLy = (View) findViewById(R.id.chargingLy);
        chargingLy.setOnClickListener(this);
        contentLayout = (View) findViewById(R.id.contentLayout);
        setBannerSize();
        startAnimation();
    }

    /**
     * Loads rotate_left and replaces its interpolator with a LinearInterpolator, overriding
     * whatever the resource declares, before starting it on the car image.
     */
    private void ratateCar() {
//        运动曲线（匀速）
        Animation rotate_left = AnimUtils.getAnimation(getContext(), com.lorvetro.evop.ui.R.anim.rotate_left);
        LinearInterpolator rotate_left_lir = new LinearInterpolator();
        rotate_left.setInterpolator(rotate_left_lir);
        bannerCarIv.startAnimation(rotate_left);
    }


    /**
     * Works like ratateCar but runs rotate_right on the earth image, so the two images turn
     * independently.
     */
    private void rotateEarth() {
//        运动曲线（匀速）
        Animation rotate_right = AnimUtils.getAnimation(getContext(), com.lorvetro.evop.ui.R.anim.rotate_right);
        LinearInterpolator rotate_right_lir = new LinearInterpolator();
        rotate_right.setInterpolator(rotate_right_lir);
        bannerEarthIv.startAnimation(rotate_right);
    }

    private void setBannerSize() {
        int width = ScreenUtils.getWidthPixels(getContext());
         // The returned height is reused below, both as the decode target and as the base for the
         // vertical margins.
         final int height = ImageUtils.setImageHeight(bannerIv, R.drawable.banner_living, width);
       ImageUtils.decodeSampledBitmapFromResource(getContext(), R.drawable.banner_living, width, height, new ImageUtils.Callback() {
            @Override
            public void result(Bitmap bitmap) {
                bannerIv.setImageBitmap(bitmap);
            }
        });

        // The car and earth images are square at 55% of the screen width. For example, a 1080 px
        // wide screen gives 594 x 594 px, and each bitmap is decoded at that size.
        int bannerCarWidth = (int) (width * 0.55);

        bannerCarIv.getLayoutParams().width = bannerCarWidth;
        bannerCarIv.getLayoutParams().height = bannerCarWidth;

        bannerEarthIv.getLayoutParams().width = bannerCarWidth;
        bannerEarthIv.getLayoutParams().height = bannerCarWidth;

        // Logs how many milliseconds the two decode calls take to return.
        long start = System.currentTimeMillis();
        ImageUtils.decodeSampledBitmapFromResource(getContext(), R.drawable.ic_banner_living_car, bannerCarWidth, bannerCarWidth, new ImageUtils.Callback() {
            @Override
            public void result(Bitmap bitmap) {
                bannerCarIv.setImageBitmap(bitmap);
            }
        });
        ImageUtils.decodeSampledBitmapFromResource(getContext(), R.drawable.ic_banner_living_earth, bannerCarWidth, bannerCarWidth, new ImageUtils.Callback() {
            @Override
            public void result(Bitmap bitmap) {
                bannerEarthIv.setImageBitmap(bitmap);
            }
        });
        long end = System.currentTimeMillis();
        L.i("time1 =" + (end - start));

//        图片的显示位置和大小限制
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ratateLayout.getLayoutParams());
        // Places the rotating group at 59% of the banner height; for example, a height of 600
        // gives a top margin of 354 px. The other margins are kept.
        lp.setMargins(lp.leftMargin, (int) (height * 0.59), lp.rightMargin, lp.bottomMargin);
        ratateLayout.setLayoutParams(lp);

        // lp2 is built from ratateLayout's params, so contentLayout takes that size and those side
        // and bottom margins. Only the top margin is set, to height minus 5 (for example, 595 for
        // a 600 px banner), which pulls the content 5 px up over the banner's bottom edge.
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ratateLayout.getLayoutParams());
        lp2.setMargins(lp2.leftMargin, height - 5, lp2.rightMargin, lp2.bottomMargin);
        contentLayout.setLayoutParams(lp2);
    }

    @Override
    public void onClick(View v) {
        if (v == carAdLy) {
            BisManagerHandle.getInstance().getCommonManager().openWebUrl(getContext(), "车身广告", "http://portal.example/dymp-mobile/carservice/carad");
        }
        if (v == automotiveLy) {
            BisManagerHandle.getInstance().getCommonManager().openWebUrl(getContext(), "汽车用品", "http://portal.example/dymp-mobile/carservice/productIndex");
        }
        if (v == busServiceLy) {
            Intent intent = new Intent(getContext(), CctBusActivity.class);
            getContext().startActivity(intent);
        }
        if (v == chargingLy) {
            BisManagerHandle.getInstance().getCommonManager().openWebUrl(getContext(), "充电桩服务", "http://portal.example/dymp-mobile/carservice/cdz");
        }
    }

    /**
     * Public so callers can restart both rotations; View.startAnimation on each image replaces any
     * animation already running there.
     */
    public void startAnimation() {
        rotateEarth();
        ratateCar();
    }
}
