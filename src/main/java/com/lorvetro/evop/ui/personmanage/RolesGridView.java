/*
 * GridView that asks to be measured with an almost unbounded height, so it sizes itself to all of
 * its rows.
 */
package com.lorvetro.evop.ui.personmanage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of one application's roles inside a RolesListView row. Like RolesListView it measures all
 * of its rows, so it shows fully inside the scrolling list.
 */
public class RolesGridView extends GridView {

    public RolesGridView(Context context) {
        super(context);
    }

    public RolesGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RolesGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size field of a MeasureSpec is 30 bits, hence the shift by 2.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec passes through unchanged; AT_MOST with a huge limit lets the height
        // become the total of all rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
