package androidx.appcompat.widget;

import android.widget.AbsListView;

import app.handlers.BookListLoader;
import iLog.SL.components.Books;

/**
 * Loads the next page of Books rows when the list is scrolled to its end.
 */
public final class ScrollListener implements AbsListView.OnScrollListener {
	public final Books books;
	public final int mode;

	public ScrollListener(Books books, int mode) {
		this.books = books;
		this.mode = mode;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onScroll(AbsListView view, int first, int visible, int total) {
		// pending is cleared before the loader starts, so the repeated onScroll calls at the end
		// start only one load; an empty list never loads.
		if (books.pending && total > 0 && first + visible >= total) {
			books.pending = false;
			new BookListLoader(books, books.pageIndex).execute();
		}
	}
}
