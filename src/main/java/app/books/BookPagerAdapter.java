/*
 * Feeds a ViewPager with one WebView per title. Each page's HTML is read from the unpacked copy
 * under slsources/reader in the app's files, with a style block for theme, text colour and font
 * size put in front. setPrimaryItem records the shown page and updates the reader's label and
 * bookmark icon. context, reader, backgroundView, book and titles must be set before the pager
 * asks for pages.
 */
package app.books;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.EpubBook;
import androidx.viewpager.widget.PagerAdapter;

import app.helpers.LibraryHelper;

import iLog.SL.R;
import iLog.SL.components.BookReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * One page per contents entry: the unpacked chapter file in a WebView, in the theme's colours and
 * font size. The shown page sets the reader's label and bookmark icon.
 */
public final class BookPagerAdapter extends PagerAdapter {
	public Context context;
	public BookReader reader;
	public ImageView backgroundView;
	public int currentIndex;
	public int baseIndex;
	public EpubBook book;
	public ArrayList titles;
	public String theme = "white";
	public String textColor = "black";
	public String defaultColor = "white";
	private int fontSize = 20;

	public final void setFontSize(int size) {
		fontSize = size;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		WebView page = new WebView(context);
		// The spine item at the same position gives the file, so titles and spine must list pages
		// in the same order.
		File file = new File(context.getFilesDir(), "slsources/reader/" + book.spine.getItem(position).href);
		String text = "";
		try (Scanner scanner = new Scanner(file, "UTF-8")) {
			// The \A delimiter makes next() return the whole file; a missing file leaves the page
			// text empty.
			text = scanner.useDelimiter("\\A").next();
		} catch (FileNotFoundException e) {}
		page.setBackgroundColor(Color.parseColor(theme));
		// The file's own address as base URL lets relative images and styles in the chapter
		// resolve next to it.
		page.loadDataWithBaseURL("file://" + file.getAbsolutePath(), "<style>body{color:" + textColor + ";background:" + theme
				+ ";font-size:" + fontSize + "px}</style>" + text, "text/html", "UTF-8", null);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		currentIndex = position;
		// For example the third of 12 pages, titled Preface, shows "Preface  3/12".
		reader.pageLabel.setText(titles.get(position) + "  " + (position + 1) + "/" + getCount());
		String bookName = reader.bookPath.substring(reader.bookPath.lastIndexOf("/") + 1);
		// The bookmark is looked up by the book file's name without its folder, and a result of 0
		// shows the bkn icon.
		backgroundView.setImageResource(LibraryHelper.getBookmarkPosition(context, position, bookName) == 0 ? R.drawable.bkn : R.drawable.bky);
	}
}
