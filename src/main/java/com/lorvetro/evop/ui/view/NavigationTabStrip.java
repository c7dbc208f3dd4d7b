/*
 * Custom-drawn tab bar that needs no child views: titles and optional icons live in arrays, and
 * onDraw lays them out across equal slices of the padded width. tabIndex is the only selection
 * state, and only onDraw reads it. selectIndex changes it and notifies the listener, setTabIndex
 * changes it silently, and a tap ends in selectIndex only when it picks a different tab. Touch
 * handling maps x coordinates to tab indexes with indexAt, which uses the same width split as
 * onDraw, so the tab that is hit is the tab that is drawn.
 */
package com.lorvetro.evop.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal strip of equally wide tabs. Each tab draws its title (and its icon, when icons are
 * set) centered; the selected tab is drawn in the highlight color with an indicator line under it.
 * Tapping a tab selects it and notifies the OnTabStripSelectedIndexListener.
 */
public class NavigationTabStrip extends View {

    /**
     * Sizes in dp and sp, converted to pixels with the screen density when drawing and measuring.
     */
    private static final int DEFAULT_HEIGHT_DP = 44;
    private static final int TEXT_SIZE_SP = 15;
    private static final int ICON_SIZE_DP = 20;
    private static final int ICON_PADDING_DP = 6;
    private static final int INDICATOR_HEIGHT_DP = 2;

    /**
     * Colors are ARGB ints with full alpha.
     */
    private int selectedColor = 0xFF1E88E5;     // 选中标签的文字和指示线颜色
    private int normalColor = 0xFF666666;       // 未选中标签的文字颜色
    private int dividerColor = 0xFFE0E0E0;      // 底部分隔线颜色

    private String[] titles = new String[0];
    private Drawable[] icons;
    /**
     * Not range-checked by selectIndex or setTabIndex; an index outside the titles leaves every
     * tab unhighlighted and no indicator drawn.
     */
    private int tabIndex = 0;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float density;

    /**
     * -1 means no touch in progress, or a touch that began outside the tabs.
     */
    private int touchDownIndex = -1;

    private OnTabStripSelectedIndexListener onTabStripSelectedIndexListener;

    /**
     * Selection callbacks: onStartTabSelected before the selection changes, onEndTabSelected after.
     */
    public interface OnTabStripSelectedIndexListener {
        void onStartTabSelected(String title, int index);

        void onEndTabSelected(String title, int index);
    }

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                getResources().getDisplayMetrics()));
        linePaint.setStyle(Paint.Style.FILL);
        // Clickable, so the view takes part in click and accessibility handling when performClick
        // runs on a tap.
        setClickable(true);
    }

    public void setTitles(String... titles) {
        // The array is kept, not copied, so later edits to it show on the next draw; null becomes
        // an empty array.
        this.titles = titles == null ? new String[0] : titles;
        // Resets a selection that would point past the new titles.
        if (tabIndex >= this.titles.length) {
            tabIndex = 0;
        }
        requestLayout();
        invalidate();
    }

    /**
     * Icons by drawable resource id, one per tab in title order; an id of 0 means no icon.
     */
    public void setIcons(int[] resIds) {
        if (resIds == null) {
            icons = null;
        } else {
            icons = new Drawable[resIds.length];
            for (int i = 0; i < resIds.length; i++) {
                // The icon array may be shorter or longer than the titles; onDraw only uses icons
                // that have a matching title index.
                icons[i] = resIds[i] == 0 ? null : ContextCompat.getDrawable(getContext(), resIds[i]);
            }
        }
        invalidate();
    }

    public void setOnTabStripSelectedIndexListener(OnTabStripSelectedIndexListener listener) {
        this.onTabStripSelectedIndexListener = listener;
    }

    /**
     * Selects the tab and notifies the listener (onStartTabSelected, then onEndTabSelected), also
     * when the tab is already selected.
     */
    public void selectIndex(int index) {
        // An out-of-range index is still stored and reported, with a null title.
        String title = index >= 0 && index < titles.length ? titles[index] : null;
        if (onTabStripSelectedIndexListener != null) {
            onTabStripSelectedIndexListener.onStartTabSelected(title, index);
        }
        tabIndex = index;
        invalidate();
        if (onTabStripSelectedIndexListener != null) {
            onTabStripSelectedIndexListener.onEndTabSelected(title, index);
        }
    }

    /**
     * Moves the selection without notifying the listener.
     */
    public void setTabIndex(int index) {
        tabIndex = index;
        invalidate();
    }

    public int getTabIndex() {
        return tabIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, at density 2 with 8 px padding top and bottom, the height is 88 + 16 = 104
        // px, unless the spec limits it.
        int desiredHeight = Math.round(DEFAULT_HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom();
        // Width fills whatever the parent offers; the content does not decide it.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentWidth = getWidth() - left - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();

        // Bottom divider across the whole strip.
        linePaint.setColor(dividerColor);
        // Divider thickness is half a dp, at least 1 px: density 3 gives round(1.5) = 2 px, and
        // density 1 gives max(1, round(0.5)) = 1 px.
        canvas.drawRect(left, bottom - Math.max(1, Math.round(density / 2)), left + contentWidth, bottom, linePaint);

        int count = titles.length;
        if (count == 0 || contentWidth <= 0) {
            return;
        }
        // For example, 300 px of content and 3 tabs give 100 px tabs centered at 50, 150 and 250
        // px past the left padding.
        float tabWidth = contentWidth / (float) count;
        float centerY = (top + bottom) / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int iconSize = Math.round(ICON_SIZE_DP * density);
        int iconPadding = Math.round(ICON_PADDING_DP * density);

        for (int i = 0; i < count; i++) {
            String title = titles[i] == null ? "" : titles[i];
            boolean selected = i == tabIndex;
            textPaint.setColor(selected ? selectedColor : normalColor);
            textPaint.setFakeBoldText(selected);
            float tabCenterX = left + tabWidth * i + tabWidth / 2f;
            float textWidth = textPaint.measureText(title);
            Drawable icon = icons != null && i < icons.length ? icons[i] : null;

            // Icon and title together are centered in the tab, the icon left of the title.
            float textCenterX = tabCenterX;
            if (icon != null) {
                float groupWidth = iconSize + iconPadding + textWidth;
                // For example, a 40 px icon, 12 px gap and 100 px text give a 152 px group; with
                // the tab center at 150 the icon starts at 74 and the text centers at 74 + 52 + 50
                // = 176.
                int iconLeft = Math.round(tabCenterX - groupWidth / 2f);
                int iconTop = Math.round(centerY - iconSize / 2f);
                icon.setBounds(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize);
                icon.draw(canvas);
                textCenterX = iconLeft + iconSize + iconPadding + textWidth / 2f;
            }
            // The ascent is negative, so this shifts the baseline to put the text's vertical
            // middle on centerY.
            float baseline = centerY - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(title, textCenterX, baseline, textPaint);

            if (selected) {
                linePaint.setColor(selectedColor);
                // The indicator covers the full width of the tab and sits on top of the divider at
                // the bottom.
                canvas.drawRect(left + tabWidth * i, bottom - INDICATOR_HEIGHT_DP * density,
                        left + tabWidth * (i + 1), bottom, linePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no titles or when disabled, touches get the default View handling and no tab logic
        // runs.
        if (!isEnabled() || titles.length == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownIndex = indexAt(event.getX());
                // The DOWN must be consumed, or the UP never arrives here.
                return true;
            case MotionEvent.ACTION_UP:
                int index = indexAt(event.getX());
                // Only y is checked here; an x outside the tabs already makes indexAt return -1.
                boolean inside = event.getY() >= 0 && event.getY() <= getHeight();
                // A tap counts only if it starts and ends on the same tab, so a drag across tabs
                // selects nothing.
                if (inside && index >= 0 && index == touchDownIndex) {
                    performClick();
                    // Tapping the tab that is already selected does nothing.
                    if (index != tabIndex) {
                        selectIndex(index);
                    }
                }
                touchDownIndex = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchDownIndex = -1;
                return true;
            default:
                return true;
        }
    }

    /**
     * Tab under the x coordinate, or -1 outside the tabs.
     */
    private int indexAt(float x) {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float relX = x - getPaddingLeft();
        if (contentWidth <= 0 || relX < 0 || relX >= contentWidth) {
            return -1;
        }
        // For example, 300 px across 3 tabs with relX 250 gives (int) 2.5 = 2; relX is always
        // below contentWidth, so the result is at most count - 1.
        return (int) (relX * titles.length / contentWidth);
    }
}
