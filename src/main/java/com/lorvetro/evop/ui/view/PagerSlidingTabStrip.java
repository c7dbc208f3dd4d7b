/*
 * Keeps a row of TextView tabs in step with a ViewPager. setViewPager attaches pageListener and
 * rebuilds the tabs from the adapter, one per page, through notifyDataSetChanged. Three pieces of
 * state keep the row in step with swipes: onPageScrolled records the position and offset that
 * onDraw uses to slide the indicator, onPageSelected recolors the titles, and scrolling recenters
 * the current tab. A tapped tab only asks the pager to change page; all visual updates then come
 * back through the listener.
 */
package com.lorvetro.evop.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of tabs bound to a ViewPager: one tab per page, titled with the adapter's page
 * title. Tapping a tab shows its page; swiping the pager moves the indicator line and keeps the
 * current tab scrolled into view. Tabs are stretched to fill the width when they all fit.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int TAB_PADDING_DP = 16;
    private static final int TEXT_SIZE_SP = 14;
    private static final int INDICATOR_HEIGHT_DP = 2;
    private static final int DEFAULT_HEIGHT_DP = 44;

    private int selectedColor = 0xFF1E88E5;     // 当前页标签的文字和指示线颜色
    private int normalColor = 0xFF666666;       // 其他标签的文字颜色
    private int dividerColor = 0xFFE0E0E0;      // 底部分隔线颜色

    /**
     * The scroll view's only child; each of its children is a tab TextView, in page order.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private ViewPager pager;
    private int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the way from currentPosition to the next page, as reported by
     * onPageScrolled.
     */
    private float currentPositionOffset = 0f;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Guards against pages that have no tab, for example before the tabs are rebuilt after
            // an adapter change.
            if (position < tabsContainer.getChildCount()) {
                View tab = tabsContainer.getChildAt(position);
                // Scrolls in proportion to the swipe, so the tab being left moves toward the
                // center gradually.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabStyles(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the swipe settles, the selected tab is recentered with no leftover offset.
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        // Lets the tab container stretch to the strip's width when the tabs are narrower, so the
        // weights can spread them.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the divider and indicator would never
        // be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        setMinimumHeight(Math.round(DEFAULT_HEIGHT_DP * density));
    }

    /**
     * Binds the strip to the pager and rebuilds one tab per page of its current adapter. Calling it
     * again (e.g. after the adapter's pages changed) rebuilds the tabs.
     */
    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager, so it no longer moves this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        // A null pager leaves the strip empty and unbound.
        if (pager == null) {
            tabsContainer.removeAllViews();
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gives zero tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = Math.round(TAB_PADDING_DP * density);
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
            tab.setPadding(padding, 0, padding, 0);
            tab.setFocusable(true);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pager != null) {
                        // Only changes the page; the color and indicator updates come through
                        // pageListener.
                        pager.setCurrentItem(position);
                    }
                }
            });
            // Weight 1 lets the tabs share the spare width when they are narrower than the strip.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // Starts from the pager's current page with no offset, so the indicator sits on that tab
        // right away.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        updateTabStyles(currentPosition);
        // Tab positions are known only after layout, so scrolling to the current tab is deferred
        // until then.
        post(new Runnable() {
            @Override
            public void run() {
                if (pager != null) {
                    scrollToChild(pager.getCurrentItem(), 0);
                }
            }
        });
        invalidate();
    }

    private void updateTabStyles(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selected ? selectedColor : normalColor);
        }
    }

    /**
     * Scrolls so the tab at position (moved on by offset pixels) sits in the middle of the strip.
     */
    private void scrollToChild(int position, int offset) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        // Centers the tab: left 400, width 100 and a 300 px strip give 400 - (300 - 100) / 2 =
        // 300. Tabs near the start would give negative values, which are clamped to 0.
        int newScrollX = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, newScrollX), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // The canvas is already scrolled, so the divider spans the whole tab row.
        paint.setColor(dividerColor);
        // The canvas is in scrolled coordinates, so the divider uses the wider of the container
        // and the strip.
        canvas.drawRect(0, height - Math.max(1, Math.round(density / 2)),
                Math.max(tabsContainer.getWidth(), getWidth()), height, paint);

        int count = tabsContainer.getChildCount();
        if (count == 0 || currentPosition < 0 || currentPosition >= count) {
            return;
        }
        // The indicator slides from the current tab towards the next one while the pager scrolls.
        View current = tabsContainer.getChildAt(currentPosition);
        float lineLeft = current.getLeft();
        float lineRight = current.getRight();
        // For example, with an offset of 0.25, the current tab at 0 to 100 and the next at 100 to
        // 250, the line spans 25 to 137.5.
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        paint.setColor(selectedColor);
        canvas.drawRect(lineLeft, height - INDICATOR_HEIGHT_DP * density, lineRight, height, paint);
    }
}
