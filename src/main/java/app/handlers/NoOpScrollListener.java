/*
 * Scroll listener that ignores both scroll-state changes and scroll position updates.
 */
package app.handlers;

import android.widget.AbsListView;

public final class NoOpScrollListener implements AbsListView.OnScrollListener {

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
