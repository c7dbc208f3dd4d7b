/*
 * Builds a title bar entirely in code as a RelativeLayout with a back image, a centred title and a
 * right text view, all created in init. The attribute constructor reads the title and right texts
 * after init, because the text views must already exist. onMeasure forces the bar to its minimum
 * height when its height is wrap_content. dp() converts sizes by screen density, and findActivity
 * unwraps the context so the back button can reach the Activity.
 */
package com.lorvetro.evop.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvetro.evop.ui.R;

/**
 * Title bar built in code: a back button on the left, a centred title and a right text button
 * that stays hidden until a caller shows it. The back button presses back on the hosting Activity.
 */
public class TitleBarView extends RelativeLayout {

    private ImageView backBtn;
    private TextView titleTv;
    private TextView rightTv;

    public TitleBarView(Context context) {
        super(context);
        init();
    }

    /**
     * A layout may give the title and the right button's text (attributes titleText and rightText).
     */
    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // init must run first because the text views receive the attribute values; a missing
        // attribute yields null from getString, which leaves the text empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        titleTv.setText(a.getString(R.styleable.TitleBarView_titleText));
        rightTv.setText(a.getString(R.styleable.TitleBarView_rightText));
        a.recycle();
    }

    private void init() {
        Context context = getContext();
        // 48dp is both the bar's minimum height and the back button's width, and onMeasure uses
        // this minimum.
        setMinimumHeight(dp(48));
        setBackgroundColor(context.getResources().getColor(R.color.titlebar_bg_color_normal));

        backBtn = new ImageView(context);
        backBtn.setScaleType(ImageView.ScaleType.CENTER);
        backBtn.setImageResource(R.drawable.ic_titlebar_back);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context may be a wrapper around the Activity, for example a themed
                // one, so it is unwrapped before pressing back.
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        LayoutParams backLp = new LayoutParams(dp(48), LayoutParams.MATCH_PARENT);
        backLp.addRule(ALIGN_PARENT_LEFT);
        backLp.addRule(CENTER_VERTICAL);
        addView(backBtn, backLp);

        titleTv = new TextView(context);
        titleTv.setTextColor(Color.WHITE);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTv.setSingleLine(true);
        titleTv.setGravity(Gravity.CENTER);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.addRule(CENTER_IN_PARENT);
        // Keeps a long title clear of the buttons on both sides.
        titleLp.leftMargin = dp(56);
        titleLp.rightMargin = dp(56);
        addView(titleTv, titleLp);

        rightTv = new TextView(context);
        rightTv.setTextColor(Color.WHITE);
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightTv.setSingleLine(true);
        rightTv.setGravity(Gravity.CENTER);
        rightTv.setPadding(dp(12), 0, dp(12), 0);
        // GONE means the right button takes no space until a caller makes it visible.
        rightTv.setVisibility(View.GONE);
        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        rightLp.addRule(CENTER_VERTICAL);
        addView(rightTv, rightLp);
    }

    /**
     * A bar laid out with wrap_content (or unspecified) height takes its minimum height, since
     * its children fill whatever height it has.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, at density 3 a wrap_content bar is measured at exactly 144 px; MATCH_PARENT
        // and fixed heights are measured as given.
        if (getLayoutParams() == null || getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ImageView getBackBtn() {
        return backBtn;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    /**
     * Hidden (GONE) until the caller makes it visible.
     */
    public TextView getRightTv() {
        return rightTv;
    }

    private int dp(float value) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 56dp at
        // density 1.5 gives 84.5, which becomes 84.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Activity findActivity(Context context) {
        // Follows the chain of base contexts and returns null when the chain ends without reaching
        // an Activity.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
