/*
 * Turns a BookReader's pager to the page of a tapped bookmark row and closes the bookmarks dialog;
 * kind picks the behaviour, and only kind 2 acts.
 */
package androidx.appcompat.app;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import app.articles.ArticleItem;

import iLog.SL.components.BookReader;

/**
 * Row clicks: 2 a bookmark, which turns the reader to its page and closes the dialog.
 */
public final class BookmarkClickListener implements AdapterView.OnItemClickListener {
	public final Object reader;
	public final Object dialog;
	public final int kind;

	public BookmarkClickListener(Object reader, Object dialog, int kind) {
		this.reader = reader;
		this.dialog = dialog;
		this.kind = kind;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any kind other than 2 leaves the click ignored.
		switch (kind) {
			// The adapter item must be an ArticleItem whose index is the pager page, so a bookmark
			// with index 4 shows the fifth page.
			case 2:
				((BookReader) reader).pager.setCurrentItem(((ArticleItem) parent.getAdapter().getItem(position)).index);
				((Dialog) dialog).dismiss();
				break;
		}
	}
}
