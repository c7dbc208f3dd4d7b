/*
 * Builds the four full-screen pages of a ViewPager from a fixed drawable list, one FrameLayout per
 * position. Each bitmap is decoded through ImageUtils and set on that page's ImageView when its
 * callback runs. Only the last page gets a start button, and the adapter itself is that button's
 * click listener, so one onClick serves the whole guide. The page view returned by instantiateItem
 * is also the pager's key object, which is why isViewFromObject compares by identity and
 * destroyItem removes that same view.
 */
package com.lorvetro.evop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.bis.message.JPushUtil;
import com.lorvetro.evop.ui.MainActivity;
import com.lorvetro.evop.utils.ImageUtils;
import com.lorvetro.evop.utils.SPUtils;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.Utils;

/**
 * Guide pages shown by WelcomeActivity after an install or update. The button on the last page
 * stores the current version code under "versionCode", which WelcomeActivity compares on the next
 * start, and then leaves for MainActivity the same way the splash does.
 */
public class GuideAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * The array order sets the page order, and the last entry's page carries the button, so adding
     * or removing an entry moves the button with it.
     */
    private final int[] images = {R.drawable.home_banner1, R.drawable.home_banner2,
            R.drawable.home_banner3, R.drawable.home_banner4};
    private final Context context;

    public GuideAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(context);
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The ImageView is final so the callback can reach it; the page is returned at once and
        // shows nothing until the callback sets the bitmap.
        ImageUtils.decodeSampledBitmapFromResource(context, images[position], new ImageUtils.Callback() {
            @Override
            public void result(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        });

        // With four images this is position 3.
        if (position == images.length - 1) {
            TextView startBtn = new TextView(context);
            startBtn.setText("立即体验");
            startBtn.setTextColor(Color.WHITE);
            startBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            startBtn.setGravity(Gravity.CENTER);
            startBtn.setBackgroundColor(context.getResources().getColor(R.color.titlebar_bg_color_normal));
            int padH = ScreenUtils.dip2px(context, 32);
            int padV = ScreenUtils.dip2px(context, 10);
            startBtn.setPadding(padH, padV, padH, padV);
            startBtn.setOnClickListener(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            lp.bottomMargin = ScreenUtils.dip2px(context, 48);
            page.addView(startBtn, lp);
        }

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Only the last page's button is listened to: the guide is not shown again until the version
     * code changes.
     */
    @Override
    public void onClick(View v) {
        // JPushUtil.setAlias reads the locally stored user, so the push alias matches whoever is
        // logged in when the app is entered.
        SPUtils.save(context, "versionCode", Utils.getVersionCode(context));
        JPushUtil.setAlias();
        context.startActivity(new Intent(context, MainActivity.class));
        // Finishing takes the guide off the back stack, so back from MainActivity does not return
        // to it; a context that is not an Activity skips this.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
