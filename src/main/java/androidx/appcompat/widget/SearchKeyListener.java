package androidx.appcompat.widget;

import android.view.KeyEvent;
import android.view.View;

import iLog.SL.components.Books;

/**
 * Searches the Books list when Enter is pressed in the search box.
 */
public final class SearchKeyListener implements View.OnKeyListener {
	public final Books books;
	public final int mode;

	public SearchKeyListener(Books books, int mode) {
		this.books = books;
		this.mode = mode;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// Only the key's release counts, so one press reloads once; the down event returns false
		// and is not consumed.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			books.loadBookList();
			return true;
		}
		return false;
	}
}
