/*
 * Checks BookReader as an EPUB reader: downloading a book from the library, paging, the contents
 * menu, font size and colours, and bookmarks. open builds the reader from an intent carrying
 * bookId and bookFileName. It then polls while the loading view is shown, idling the main looper
 * so the reader's posted work runs. page finds the HTML that the current pager page loaded into
 * its WebView, which the checks search for chapter text and styles.
 */
package iLog.SL.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import iLog.SL.R;

@RunWith(RobolectricTestRunner.class)
public class BookReaderTest {
	@BeforeClass
	public static void server() throws Exception {
		// Starts the shared content server on port 8765, where the books are fetched from.
		LibraryTest.server();
	}

	static void idle() {
		// Runs main-looper tasks due in the next 100 ms, enough for pager and menu changes to
		// settle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static BookReader open(Intent intent) throws InterruptedException {
		BookReader reader = Robolectric.buildActivity(BookReader.class, intent).setup().get();
		// Polls up to 100 times at 50 ms, about 5 seconds; a book that never finishes loading
		// falls through and the caller's asserts fail.
		for (int i = 0; i < 100 && reader.loadingView.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			idle();
		}
		// One more idle flushes work posted as loading ended.
		idle();
		return reader;
	}

	static BookReader open(String id, String name) throws InterruptedException {
		return open(new Intent(RuntimeEnvironment.getApplication(), BookReader.class).putExtra("bookId", id).putExtra("bookFileName", name));
	}

	static BookReader open() throws InterruptedException {
		// The default book used by most tests.
		return open("sample1", "The Sample Book.epub");
	}

	static String page(BookReader reader) {
		// The pager keeps neighbouring pages as children, so the current page is picked by its
		// title heading, not by child position.
		for (int i = 0; i < reader.pager.getChildCount(); i++) {
			String data = shadowOf((WebView) reader.pager.getChildAt(i)).getLastLoadDataWithBaseURL().data;
			// The title comes from the adapter at the current item; a page matches when its HTML
			// has that title closing an h1.
			if (data.contains(reader.pagerAdapter.titles.get(reader.pager.getCurrentItem()) + "</h1>"))
				return data;
		}
		// Null when no child shows the current title.
		return null;
	}

	@Test
	public void opensTheSampleBookFromItsLibraryRow() throws Exception {
		// Menu row 4 lists one book; tapping it starts the reader with that book's intent.
		Books books = LibraryTest.books(LibraryTest.menu(4), 1);
		books.gridView.performItemClick(LibraryTest.drawn(books.gridView, 0), 0, 0);
		BookReader reader = open(shadowOf(books).getNextStartedActivity());
		File files = reader.getFilesDir();
		// The downloaded file is kept under slsources/slbkm without its extension, and chapters
		// are unpacked to slsources/reader.
		assertTrue(new File(files, "slsources/slbkm/The Sample Book").isFile());
		assertTrue(new File(files, "slsources/reader/ch3.xhtml").isFile());
		assertTrue(reader.downloadProgress.getProgress() > 0);
		assertEquals(3, reader.pagerAdapter.getCount());
		// The label is the chapter title, two spaces, then page number over page count.
		assertEquals("Chapter 1: Beginnings  1/3", reader.pageLabel.getText().toString());
		assertTrue(page(reader).contains("paragraph 1 of the sample book"));
	}

	@Test
	public void aBookTheServerLacksClosesTheReader() throws Exception {
		// The server has no book with this id: the reader toasts, finishes and leaves no file
		// behind.
		BookReader reader = open("nosuch", "nosuch.epub");
		assertEquals("Could not open book", ShadowToast.getTextOfLatestToast());
		assertTrue(reader.isFinishing());
		assertFalse(new File(reader.getFilesDir(), "slsources/slbkm/nosuch").exists());
	}

	@Test
	public void turnsAPage() throws Exception {
		BookReader reader = open();
		reader.pager.setCurrentItem(1);
		idle();
		assertEquals("Chapter 2: The Journey  2/3", reader.pageLabel.getText().toString());
		assertTrue(page(reader).contains("Chapter 2: The Journey, paragraph 3"));
	}

	@Test
	public void jumpsThroughTheContents() throws Exception {
		BookReader reader = open();
		reader.findViewById(R.id.imgmenu).performClick();
		// The menu button opens the contents panel content2.
		assertTrue(reader.menuVisible);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.content2).getVisibility());
		ListView contents = reader.findViewById(R.id.blokList);
		assertEquals(3, contents.getCount());
		// Tapping contents row 2 closes the menu and jumps to the third chapter.
		contents.performItemClick(null, 2, 2);
		idle();
		assertFalse(reader.menuVisible);
		assertEquals("Chapter 3: Arrival  3/3", reader.pageLabel.getText().toString());
		// an EPUB 3 without an NCX: titles from its nav document
		reader = open("sample3", "The River Book.epub");
		reader.findViewById(R.id.imgmenu).performClick();
		((ListView) reader.findViewById(R.id.blokList)).performItemClick(null, 1, 1);
		idle();
		assertEquals("The Hills  2/3", reader.pageLabel.getText().toString());
	}

	@Test
	public void changesFontSizeWithinItsLimitsAndColours() throws Exception {
		// The font size preference is stored as a string.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("isTextPref", "45").commit();
		BookReader reader = open();
		reader.findViewById(R.id.imgopt).performClick();
		assertTrue(reader.extraCached);
		ListView options = reader.findViewById(R.id.optList);
		reader.pager.setCurrentItem(1);
		idle();
		// Starting from 45, two taps on option row 1 must end at 50 and go no higher.
		options.performItemClick(null, 1, 1);
		options.performItemClick(null, 1, 1);
		idle();
		assertEquals(50, reader.fontSize);
		// Resizing reloads the page content but keeps the reader on page 1.
		assertEquals(1, reader.pager.getCurrentItem());
		assertTrue(page(reader).contains("font-size:50px"));
		// Option row 3 switches to white text on black, in both the page style and the root
		// background.
		options.performItemClick(null, 3, 3);
		idle();
		assertTrue(page(reader).contains("color:white;background:black"));
		assertEquals(0xFF000000, ((ColorDrawable) reader.readerRoot.getBackground()).getColor());
	}

	@Test
	public void setsABookmarkAndFollowsIt() throws Exception {
		BookReader reader = open();
		reader.pager.setCurrentItem(1);
		idle();
		reader.findViewById(R.id.imgbk).performClick();
		// The bookmark for page 1 is an int preference whose key joins BK_, the book name and the
		// page.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(reader).getInt("BK_The Sample Book_1", 0));
		reader.pager.setCurrentItem(0);
		idle();
		((ListView) reader.findViewById(R.id.optList)).performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView marks = dialog.findViewById(R.id.lstBookMarks);
		assertEquals(1, marks.getCount());
		marks.performItemClick(null, 0, 0);
		idle();
		// Following the single bookmark returns to page 1 and closes the dialog.
		assertEquals(1, reader.pager.getCurrentItem());
		assertFalse(dialog.isShowing());
	}
}
