/*
 * Holds the single open SwipeLayout in one shared instance. open() registers a row, close() clears
 * the registration only for that same row, and startGesture asks isOtherOpen and then quickClose
 * before a new touch on a different row is handled.
 */
package com.lorvetro.evop.ui.view;

/**
 * Keeps track of the one SwipeLayout whose delete view is open, so that opening or touching
 * another row closes it first.
 */
public class SwipeLayoutManager {

    private static final SwipeLayoutManager instance = new SwipeLayoutManager();

    private SwipeLayout openLayout;

    private SwipeLayoutManager() {
    }

    public static SwipeLayoutManager getInstance() {
        return instance;
    }

    /**
     * Closes the open row at once, without animation.
     */
    public void quickClose() {
        if (openLayout != null) {
            // The field is cleared before close runs; close calls back into clearOpenLayout, which
            // then finds nothing to clear.
            SwipeLayout layout = openLayout;
            openLayout = null;
            layout.close(false);
        }
    }

    void setOpenLayout(SwipeLayout layout) {
        openLayout = layout;
    }

    void clearOpenLayout(SwipeLayout layout) {
        if (openLayout == layout) {
            openLayout = null;
        }
    }

    /**
     * True when a row other than layout is open.
     */
    boolean isOtherOpen(SwipeLayout layout) {
        return openLayout != null && openLayout != layout;
    }
}
