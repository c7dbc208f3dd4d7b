/* Stand-in for TwinklingRefreshLayout's SinaRefreshView header (not served by any registry): an
 * arrow, a spinner and a label showing the pull / release / refreshing state. */
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SinaRefreshView extends LinearLayout {
    private final ImageView arrowIv;
    private final ProgressBar progressBar;
    private final TextView textTv;

    public SinaRefreshView(Context context) {
        this(context, null);
    }

    public SinaRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        // The arrow has no image until setArrowResource is called, unlike the library's header,
        // which ships a default arrow drawable.
        arrowIv = new ImageView(context);
        addView(arrowIv, new LayoutParams(size, size));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(size, size));
        textTv = new TextView(context);
        textTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textTv.setPadding(size / 2, 0, 0, 0);
        addView(textTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showPull(false);
    }

    public void setArrowResource(int resId) {
        arrowIv.setImageResource(resId);
    }

    public void setTextColor(int color) {
        textTv.setTextColor(color);
    }

    /** Pulling: the arrow points down, or up once a release would refresh. Used by the layout. */
    public void showPull(boolean releaseToRefresh) {
        progressBar.setVisibility(GONE);
        arrowIv.setVisibility(View.VISIBLE);
        arrowIv.setRotation(releaseToRefresh ? 180 : 0);
        textTv.setText(releaseToRefresh ? "释放刷新" : "下拉刷新");
    }

    /** Refreshing: a spinner instead of the arrow. Used by the layout. */
    public void showRefreshing() {
        arrowIv.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        textTv.setText("正在刷新...");
    }
}
