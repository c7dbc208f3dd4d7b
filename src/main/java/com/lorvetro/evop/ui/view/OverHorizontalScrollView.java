/*
 * Slows horizontal dragging and flinging to 40 percent of each requested step and allows up to 200
 * pixels of over-scroll past either end, by rewriting the arguments of HorizontalScrollView's
 * overScrollBy before passing them on.
 */
package com.lorvetro.evop.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class OverHorizontalScrollView extends HorizontalScrollView {

    private static final int MAX_SCROLL = 200;
    private static final float SCROLL_RATIO = 0.4f;

    public OverHorizontalScrollView(Context context) {
        super(context);
    }

    public OverHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                   int maxOverScrollY, boolean isTouchEvent) {
        int newDeltaX = deltaX;
        int delta = (int) (deltaX * SCROLL_RATIO);
        // Every step is scaled except one landing exactly on the left edge (0) or right edge
        // (scrollRangeX); e.g. scrollX 0, range 300, deltaX -50 becomes -20, and the int cast
        // turns a delta of 2 into 0.
        if (scrollX + deltaX != 0 && scrollX - scrollRangeX + deltaX != 0) {
            newDeltaX = delta;
        }

        return super.overScrollBy(newDeltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                MAX_SCROLL, maxOverScrollY, isTouchEvent);
    }

}
