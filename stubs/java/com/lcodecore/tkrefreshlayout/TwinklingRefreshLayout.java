/* Stand-in for TwinklingRefreshLayout (not served by any registry): a FrameLayout holding one
 * content view, with a header shown while refreshing and a footer shown while loading more.
 * Pulling down at the top (past a threshold) refreshes, pulling up at the bottom loads more;
 * startRefresh() does the same from code. Listener calls come on the main thread. */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

public class TwinklingRefreshLayout extends FrameLayout {
    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;

    private SinaRefreshView headerView;
    private LoadingView bottomView;
    private RefreshListenerAdapter listener;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean floatRefresh;
    private boolean enableOverScroll = true;

    private boolean refreshing;
    private boolean loadingMore;

    private final int touchSlop;
    private final int headerHeight;
    private final int bottomHeight;
    private float downY;
    private int drag = DRAG_NONE;
    private float offset;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(60);
        bottomHeight = dp(50);
        setHeaderView(new SinaRefreshView(context));
        setBottomView(new LoadingView(context));
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                getResources().getDisplayMetrics());
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /**
     * Only a SinaRefreshView is accepted here, whereas the library's setHeaderView takes any
     * IHeaderView.
     */
    public void setHeaderView(SinaRefreshView header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        header.setVisibility(refreshing ? VISIBLE : GONE);
        if (refreshing) {
            header.showRefreshing();
        }
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        if (floatRefresh) {
            header.bringToFront();
        }
    }

    /**
     * Only a LoadingView is accepted here, whereas the library's setBottomView takes any
     * IBottomView.
     */
    public void setBottomView(LoadingView bottom) {
        if (bottomView != null) {
            removeView(bottomView);
        }
        bottomView = bottom;
        bottom.setVisibility(loadingMore ? VISIBLE : GONE);
        addView(bottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomHeight, Gravity.BOTTOM));
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** Float mode: the header is drawn over the content, which does not move while refreshing. */
    public void setFloatRefresh(boolean floatRefresh) {
        this.floatRefresh = floatRefresh;
        if (floatRefresh && headerView != null) {
            headerView.bringToFront();
        }
    }

    /** Over-scroll only lets the content follow the finger a little further; kept for the pull. */
    public void setEnableOverScroll(boolean enable) {
        enableOverScroll = enable;
    }

    /**
     * Shows the header and calls onRefresh, posted. Does nothing while a refresh is running.
     */
    public void startRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                beginRefresh();
            }
        });
    }

    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        settle(0);
    }

    public void finishLoadmore() {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        settle(0);
    }

    private void beginRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        headerView.showRefreshing();
        settle(floatRefresh ? 0 : headerHeight);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void beginLoadMore() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        settle(-bottomHeight);
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    /** The one child that is neither the header nor the footer, or null. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != bottomView) {
                return child;
            }
        }
        return null;
    }

    /** Moves the content to the given offset and shows the header/footer to match the state. */
    private void settle(float target) {
        offset = target;
        headerView.setVisibility(refreshing ? VISIBLE : GONE);
        bottomView.setVisibility(loadingMore ? VISIBLE : GONE);
        View content = getContent();
        if (content != null) {
            content.animate().translationY(target).setDuration(200).start();
        }
    }

    private void moveTo(float value) {
        offset = value;
        View content = getContent();
        if (content != null) {
            content.animate().cancel();
            content.setTranslationY(floatRefresh && value > 0 ? 0 : value);
        }
        if (value > 0) {
            headerView.setVisibility(VISIBLE);
            headerView.showPull(value >= headerHeight);
        } else if (value < 0) {
            bottomView.setVisibility(VISIBLE);
        }
    }

    private static boolean canScroll(View v, int direction) {
        if (v.getVisibility() != VISIBLE) {
            return false;
        }
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (canScroll(g.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || loadingMore) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = getContent();
                float dy = ev.getY() - downY;
                if (content == null) {
                    break;
                }
                if (dy > touchSlop && enableRefresh && !canScroll(content, -1)) {
                    drag = DRAG_DOWN;
                    downY += touchSlop;
                    return true;
                }
                if (dy < -touchSlop && enableLoadmore && !canScroll(content, 1)) {
                    drag = DRAG_UP;
                    downY -= touchSlop;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || loadingMore) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = DRAG_NONE;
                return enableRefresh || enableLoadmore;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (drag == DRAG_NONE) {
                    if (dy > touchSlop && enableRefresh) {
                        drag = DRAG_DOWN;
                    } else if (dy < -touchSlop && enableLoadmore) {
                        drag = DRAG_UP;
                    } else {
                        return true;
                    }
                }
                // Resistance: the content follows at half the finger distance, up to twice the
                // header height (less without over-scroll).
                float limit = (enableOverScroll ? 2 : 1.5f) * headerHeight;
                if (drag == DRAG_DOWN) {
                    moveTo(Math.max(0, Math.min(limit, dy / 2)));
                } else {
                    moveTo(Math.min(0, Math.max(-limit, dy / 2)));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int d = drag;
                drag = DRAG_NONE;
                if (d == DRAG_DOWN) {
                    if (offset >= headerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        beginRefresh();
                    } else {
                        settle(0);
                        if (listener != null) {
                            listener.onRefreshCanceled();
                        }
                    }
                } else if (d == DRAG_UP) {
                    if (-offset >= bottomHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        beginLoadMore();
                    } else {
                        // No load-more cancel callback is made here, whereas the library calls
                        // onLoadmoreCanceled when a pull-up is released too early.
                        settle(0);
                    }
                }
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }
}
