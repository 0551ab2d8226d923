/*
 * A WebView that also holds an EpubBook in a public field; everything else is WebView's own
 * behaviour.
 */
package iLog.SL.books;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.appcompat.widget.EpubBook;

public class EpubWebView extends WebView {
	public EpubBook book;

	public EpubWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
