/*
 * Wraps a map inside a scrolling page and arbitrates touch between the two. setScrollView must be
 * called with the enclosing ScrollView; until then the container acts as a plain RelativeLayout.
 * On every intercept pass it tells the ScrollView whether to keep off the touch stream, then
 * defers to the normal RelativeLayout interception.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * Holds the map inside a ScrollView. While a finger is down on the map the ScrollView is told not
 * to intercept, so drags pan the map instead of scrolling the page.
 */
public class MapContainer extends RelativeLayout {
    /**
     * The ScrollView to hold off. It stays null until setScrollView is called.
     */
    private ScrollView scrollView;

    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollView != null) {
            int action = ev.getActionMasked();
            // Released again when the gesture ends, so the page scrolls as usual outside the map.
            boolean ended = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
            // On down and move this passes true, so the ScrollView stops stealing the drag. Up and
            // cancel pass false.
            scrollView.requestDisallowInterceptTouchEvent(!ended);
        }
        // The container never claims events itself, so the map child still receives the whole
        // gesture.
        return super.onInterceptTouchEvent(ev);
    }
}
