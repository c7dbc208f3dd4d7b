/*
 * Slides a row sideways to uncover a delete view behind its right edge, and keeps only one row
 * open at a time. A touch-down goes through onInterceptTouchEvent to startGesture. Each move then
 * goes to checkDragStart, which decides whether the gesture is a horizontal drag. From then on
 * onTouchEvent moves the row by changing scrollX, kept between 0 and the delete view's measured
 * width. On release, settle() chooses open() or close(). smoothScrollTo starts the OverScroller,
 * and computeScroll applies its positions frame by frame. The open row is shared through the
 * SwipeLayoutManager singleton: open() registers this row, close() clears it, and a touch-down on
 * a different row quick-closes the registered one.
 */
package com.lorvetro.evop.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;
import android.widget.TextView;

/**
 * List row that slides left to reveal a delete view behind its right edge.
 * <p>
 * The first child from the layout is the row content and the second one the delete view; when the
 * layout gives no second child, a red "删除" label is created as the delete view. A horizontal drag
 * opens or closes the row, a tap on the closed row is passed to the OnItemClickListener and a tap
 * on the open row closes it. Only one row is open at a time (see SwipeLayoutManager).
 */
public class SwipeLayout extends FrameLayout {

    private static final int DELETE_MIN_WIDTH_DP = 72;
    private static final int DELETE_PADDING_DP = 20;
    /**
     * Length in milliseconds of the open or close slide, passed to OverScroller.startScroll.
     */
    private static final int SETTLE_DURATION = 200;

    private View contentView;
    private View deleteView;

    private final OverScroller scroller;
    private final int touchSlop;

    /**
     * downX and downY mark where the gesture began and measure total movement against the touch
     * slop; lastX is the x of the previous drag event, so each move scrolls only by its own
     * increment.
     */
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Set once movement is horizontal and past the slop; from then on onInterceptTouchEvent
     * returns true and children no longer get the gesture.
     */
    private boolean dragging;
    // Set when a touch only closes another open row; the rest of that gesture is swallowed.
    private boolean ignoreGesture;

    private OnItemClickListener onItemClickListener;

    /**
     * Tap on the closed row.
     */
    public interface OnItemClickListener {
        void onItemClick();
    }

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindChildren();
    }

    /**
     * Calls bindChildren first, so a row created in code, with no inflation, still returns a view;
     * that call may add the default label as a child.
     */
    public View getDeleteView() {
        bindChildren();
        return deleteView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Runs only once per row: after deleteView is set it returns at once. With no children,
     * contentView stays null and only the label is added; with one child, that child is the
     * content.
     */
    private void bindChildren() {
        if (deleteView != null) {
            return;
        }
        if (getChildCount() >= 2) {
            contentView = getChildAt(0);
            deleteView = getChildAt(1);
        } else {
            contentView = getChildCount() == 1 ? getChildAt(0) : null;
            deleteView = createDeleteView();
            addView(deleteView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    private View createDeleteView() {
        float density = getResources().getDisplayMetrics().density;
        TextView tv = new TextView(getContext());
        tv.setText("删除");
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(0xFFE53935);
        int padding = Math.round(DELETE_PADDING_DP * density);
        tv.setPadding(padding, 0, padding, 0);
        tv.setMinWidth(Math.round(DELETE_MIN_WIDTH_DP * density));
        return tv;
    }

    private int getDeleteWidth() {
        // Measured width, so it is 0 before the first measure; it bounds scrolling to the range
        // 0..width.
        return deleteView == null ? 0 : deleteView.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        bindChildren();
        int width = right - left;
        int height = bottom - top;
        // Content fills the row; the delete view sits just past its right edge and comes into
        // sight as the row scrolls left.
        if (contentView != null) {
            contentView.layout(0, 0, width, height);
        }
        deleteView.layout(width, 0, width + deleteView.getMeasuredWidth(), height);
        // If the delete view became narrower than the current scroll, the row is pulled back so
        // nothing beyond the delete view shows.
        if (getScrollX() > getDeleteWidth()) {
            scrollTo(getDeleteWidth(), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the children, either because a drag
        // has started or because this touch only closed another row.
        return dragging || ignoreGesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch; the gesture was set up in
                // onInterceptTouchEvent.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (ignoreGesture) {
                    return true;
                }
                if (!dragging) {
                    checkDragStart(ev);
                }
                if (dragging) {
                    float x = ev.getX();
                    // A finger moving left gives a negative delta and so a larger scrollX: with
                    // scrollX 30, lastX 200 and x 180 the new value is 50, then clamped to
                    // 0..delete width.
                    int newScrollX = (int) (getScrollX() - (x - lastX));
                    scrollTo(Math.max(0, Math.min(getDeleteWidth(), newScrollX)), 0);
                    lastX = x;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (ignoreGesture) {
                    ignoreGesture = false;
                } else if (dragging) {
                    settle();
                } else {
                    // A tap first goes through performClick for the view's own click handling; an
                    // open row then closes instead of reporting an item click.
                    performClick();
                    if (getScrollX() > 0) {
                        close(true);
                    } else if (onItemClickListener != null) {
                        onItemClickListener.onItemClick();
                    }
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag still snaps open or closed, so the row never stays half open.
                if (dragging) {
                    settle();
                }
                dragging = false;
                ignoreGesture = false;
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        lastX = downX;
        dragging = false;
        ignoreGesture = false;
        // A new touch stops a running slide, so the finger takes over from the current scroll
        // position.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        SwipeLayoutManager manager = SwipeLayoutManager.getInstance();
        // A touch-down on this row while a different row is open closes that row at once and marks
        // the gesture as ignored, so its moves and release change nothing here.
        if (manager.isOtherOpen(this)) {
            manager.quickClose();
            ignoreGesture = true;
        }
    }

    private void checkDragStart(MotionEvent ev) {
        if (dragging || ignoreGesture) {
            return;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // The drag starts only when horizontal movement beats both the slop and the vertical
        // movement: with slop 16, dx 20 and dy 10 start it, while dx 20 and dy 25 do not, leaving
        // the gesture to a vertically scrolling parent.
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            lastX = ev.getX();
            if (getParent() != null) {
                // Stops the parent from intercepting the rest of the drag, for example to scroll a
                // list vertically.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * After a drag the row opens when more than half of the delete view shows, otherwise closes.
     */
    private void settle() {
        // With a delete width of 180 the threshold is 90: scrollX 91 opens the row, 90 closes it.
        if (getScrollX() > getDeleteWidth() / 2) {
            open();
        } else {
            close(true);
        }
    }

    private void open() {
        // The row is registered before the slide starts, so a touch on another row during the
        // animation already sees this row as open.
        SwipeLayoutManager.getInstance().setOpenLayout(this);
        smoothScrollTo(getDeleteWidth());
    }

    /**
     * Closes the row, sliding when animate is true and at once otherwise.
     */
    void close(boolean animate) {
        // clearOpenLayout removes the registration only when this row is the one registered.
        SwipeLayoutManager.getInstance().clearOpenLayout(this);
        if (animate) {
            smoothScrollTo(0);
        } else {
            scroller.abortAnimation();
            scrollTo(0, 0);
        }
    }

    private void smoothScrollTo(int x) {
        int startX = getScrollX();
        // startScroll takes a distance rather than a target; the posted invalidation makes
        // computeScroll run on the next frame.
        scroller.startScroll(startX, 0, x - startX, 0, SETTLE_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true until the slide ends; each frame scrolls to the current x
        // and asks for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
