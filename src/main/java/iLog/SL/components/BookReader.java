/*
 * Reads the book's id and file name from the intent, derives its folder, wires the menu, options,
 * close and bookmark controls, and then starts DriveDownloadTask with this activity. The task and
 * the listeners share state through the public fields here: paths, views, pager, display settings
 * and panel flags. cancelled turns TRUE in onDestroy, where any task holding this activity can
 * check it.
 */
package iLog.SL.components;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.books.BookPagerAdapter;
import app.handlers.BookReaderClickListener;
import app.handlers.BookReaderHideAnimationListener;
import app.helpers.AnimationClickHandler;
import app.helpers.DriveDownloadTask;

import iLog.SL.R;
import iLog.SL.books.EpubWebView;

/**
 * EPUB reader: downloads the book (DriveDownloadTask kind 2), then pages through its chapters with
 * a contents panel (content2) and an options panel (content3).
 */
public class BookReader extends Activity {
	public String bookId;
	public String bookFileName;
	public String bookPath;
	public Boolean cancelled = Boolean.FALSE;
	public ProgressBar downloadProgress;
	public EpubWebView epubView;
	public ViewPager pager;
	public BookPagerAdapter pagerAdapter;
	public int fontSize;
	/**
	 * These are colour names, black text on white by default.
	 */
	public String textColor = "black";
	public String backgroundColor = "white";
	public View readerRoot;
	public TextView pageLabel;
	public ViewGroup pageContainer;
	public View loadingView;
	public boolean menuVisible;
	public boolean extraCached;
	public boolean reloadPending;
	public Animation slideInAnim;
	public Animation slideOutAnim;
	public Animation slideOutOptAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras: "bookId" = the book's Drive id (row path), "bookFileName" = its file name (row name, "<name>.epub").
		bookId = getIntent().getStringExtra("bookId");
		bookFileName = getIntent().getStringExtra("bookFileName");
		// For example, "Tafsir.epub" gives <files>/slsources/slbkm/Tafsir; every ".epub" in the
		// name is removed. A missing "bookFileName" extra makes this line throw, because replace
		// is called on null.
		bookPath = getFilesDir().getAbsolutePath() + "/slsources/slbkm/" + bookFileName.replace(".epub", "");
		setContentView(R.layout.bookreader);
		readerRoot = findViewById(R.id.rlReader);
		pageLabel = (TextView) findViewById(R.id.txtPage);
		pageContainer = (ViewGroup) findViewById(R.id.llPages);
		loadingView = findViewById(R.id.loadingPanel);
		downloadProgress = (ProgressBar) findViewById(R.id.progress1E);
		epubView = (EpubWebView) findViewById(R.id.epubView);
		slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
		// Two slide-out animations are loaded from one resource because an Animation keeps only
		// one listener. Kinds 0 and 1 tell the listeners apart.
		slideOutAnim.setAnimationListener(new BookReaderHideAnimationListener(this, 0));
		slideOutOptAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
		slideOutOptAnim.setAnimationListener(new BookReaderHideAnimationListener(this, 1));
		findViewById(R.id.imgmenu).setOnClickListener(new BookReaderClickListener(this, 0));
		// The options button gets its own freshly loaded slide-in animation, not slideInAnim.
		findViewById(R.id.imgopt).setOnClickListener(new AnimationClickHandler(this, AnimationUtils.loadAnimation(this, R.anim.slide_in_right), 3));
		findViewById(R.id.imgclose).setOnClickListener(new BookReaderClickListener(this, 2));
		ImageView bookmark = (ImageView) findViewById(R.id.imgbk);
		bookmark.setOnClickListener(new AnimationClickHandler(this, bookmark, 4));
		// This runs last, because the task receives this activity and may use any field set above.
		new DriveDownloadTask(this, 2).execute(new Context[] {this});
	}

	@Override
	protected void onDestroy() {
		cancelled = Boolean.TRUE;
		super.onDestroy();
	}
}
