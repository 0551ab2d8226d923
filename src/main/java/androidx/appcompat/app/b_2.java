package androidx.appcompat.app;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import app.articles.ArticleItem;

import iLog.SL.components.BookReader;

/**
 * Row clicks: 2 a bookmark, which turns the reader to its page and closes the dialog.
 */
public final class b_2 implements AdapterView.OnItemClickListener {
	public final Object a;
	public final Object b;
	public final int c;

	public b_2(Object a, Object b, int c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (c) {
			case 2:
				((BookReader) a).pager.setCurrentItem(((ArticleItem) parent.getAdapter().getItem(position)).index);
				((Dialog) b).dismiss();
				break;
		}
	}
}
