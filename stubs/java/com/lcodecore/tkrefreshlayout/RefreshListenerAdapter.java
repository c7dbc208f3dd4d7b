/* Stand-in for TwinklingRefreshLayout's RefreshListenerAdapter (not served by any registry): the
 * callbacks of a TwinklingRefreshLayout, each a no-op unless overridden. */
package com.lcodecore.tkrefreshlayout;

/**
 * There are no pulling-progress or finish callbacks here, unlike the library's adapter.
 */
public abstract class RefreshListenerAdapter {

    /** A refresh started (pulled past the threshold, or startRefresh()). */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** A load-more started (pulled up at the bottom). */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }

    /** A pull-down was released before the refresh threshold. */
    public void onRefreshCanceled() {
    }
}
