/*
 * A horizontal row of tappable star images that represents a rating from 0 to max. Star size
 * depends on the laid-out width, so init registers a one-shot global layout listener. Once the
 * width is positive, that listener divides the inner width by starNum, unregisters itself and
 * builds the stars. startChange is the one refresh path shared by layout, taps and setProgress: it
 * rebuilds or resizes the children, updates each star image and notifies the listener.
 */
package com.lorvetro.evop.ui.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvetro.evop.ui.R;
import com.lorvetro.evop.utils.ScreenUtils;

/**
 * FileName: GradeStarsView
 * Profile: 评分星级控件
 */
public class GradeStarsView extends LinearLayout {

    /**
     * starNum is the number of images and max is the upper bound for progress; both start at 5,
     * and progress counts the filled stars.
     */
    private int starNum = 5;
    private int max = 5;
    private int progress = 0;
    /**
     * Stays 0 until the first layout with a positive width.
     */
    private int starSize;

    private OnStarChangeListener onStarChangeListener;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    public interface OnStarChangeListener {
        void onStarChanged(GradeStarsView ratingImageView, int max, int progress);
    }

    public GradeStarsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        init();
    }

    public GradeStarsView(Context context) {
        this(context, null);
    }

    public GradeStarsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Posting runs the measurement after the current layout pass; if the width is
                // still 0, the listener stays registered and tries again on the next layout.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getWidth() > 0) {
                            // For example, a width of 300px with 10px padding on each side gives
                            // (300-20)/5 = 56px per star; integer division drops any remainder.
                            starSize = (getWidth() - getPaddingLeft() - getPaddingRight()) / starNum;
                            // Before API 16 only the older removeGlobalOnLayoutListener name
                            // exists.
                            if (Build.VERSION.SDK_INT < 16) {
                                getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
                            } else {
                                getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                            }
                            startChange();
                        }
                    }
                });
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    private void refreshViews() {

        // When the count already matches, the existing stars are only resized and keep their click
        // listeners; otherwise the whole row is rebuilt.
        if (getChildCount() == starNum) {
            for (int i = 0; i < starNum; i++) {
                getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(starSize, starSize));

            }

        } else {
            removeAllViews();
            for (int i = 0; i < starNum; i++) {
                ImageView startIv = new ImageView(getContext());
                startIv.setImageResource(R.drawable.ic_graderigth);
                startIv.setLayoutParams(new LinearLayout.LayoutParams(starSize, starSize));
                final int finalI = i;
                startIv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while the view is disabled. Tapping the star at index i
                        // sets progress to i+1, so the third star gives 3.
                        if (isEnabled()) {
                            progress = finalI + 1;
                            startChange();
                        }
                    }
                });
                // The 6dp right padding sits inside each starSize square, so the image shrinks
                // rather than the row growing.
                int padding = ScreenUtils.dip2px(getContext(), 6);
                startIv.setPadding(0, 0, padding, 0);
                addView(startIv);
            }
        }
    }

    /**
     * Clamps the value into 0..max, so -2 becomes 0 and 9 becomes 5. If called before layout, the
     * stars are built at size 0 and resized once layout runs. The listener is notified either way.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }

        this.progress = progress > max ? max : progress;
        startChange();
    }

    private void startChange() {
        refreshViews();
        refreshStartStatus();
        // Also fires for the layout-triggered call, with the progress current at that time.
        if (onStarChangeListener != null) {
            onStarChangeListener.onStarChanged(this, max, progress);
        }
    }

    private void refreshStartStatus() {
        for (int i = 0; i < starNum; i++) {
            // The cast relies on refreshViews having just ensured there are exactly starNum
            // ImageView children.
            ImageView startIv = (ImageView) getChildAt(i);
            startIv.setImageResource(i < progress ? R.drawable.ic_grade : R.drawable.ic_graderigth);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }
}
