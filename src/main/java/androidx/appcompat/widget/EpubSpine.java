package androidx.appcompat.widget;

import app.books.SpineItem;

import java.util.ArrayList;

/**
 * The book's contents, one SpineItem per page in reading order.
 */
public final class EpubSpine {
	public int position;
	public int mode;
	public String lastHref;
	/**
	 * Must be set before EpubBook.load fills it; getItem indexes it directly.
	 */
	public ArrayList items;

	public final SpineItem getItem(int index) {
		return (SpineItem) items.get(index);
	}
}
