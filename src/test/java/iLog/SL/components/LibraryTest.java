/*
 * Holds the shared helpers for the component tests and checks the Books library screen. The checks
 * cover paged database lists, feeds, arrays, search, reading an item online and offline,
 * favourites, the audio playlist and handing a video to the player. Rows load off the main thread,
 * so waitFor polls for up to 15 seconds while idling the main looper. menu taps a main menu row
 * and returns the intent it started. books builds that screen and waits for an exact row count.
 * row and drawn read an adapter row or a laid-out child.
 */
package iLog.SL.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.BooksDatabase;

import java.io.File;
import java.net.BindException;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import iLog.SL.R;
import iLog.SL.SLMain;
import standin.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	/** Starts the content stand-in once for the test JVM; every test class that needs it calls this. */
	@BeforeClass
	public static void server() throws Exception {
		try {
			// A BindException means an earlier test class in this JVM already bound the port, so
			// it is ignored.
			ContentServer.start(8765);
		} catch (BindException alreadyRunning) {
		}
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The deadline is 15 seconds of wall time. Each pass sleeps 30 ms for background loads and
		// runs 100 ms of main-looper tasks so their results are posted.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Asserting after the loop turns a timeout into a test failure.
		assertTrue(done.getAsBoolean());
	}

	static Books books(Intent intent, int rows) throws InterruptedException {
		Books b = Robolectric.buildActivity(Books.class, intent).setup().get();
		// The count must match exactly; a screen with no helper yet reports -1, so a wait for 0
		// rows cannot pass early.
		waitFor(() -> rows(b) == rows);
		return b;
	}

	/** What the main menu's row starts when it is tapped. */
	static Intent menu(int row) {
		// A fresh SLMain per call, so only the launch from this tap is read back.
		SLMain m = Robolectric.buildActivity(SLMain.class).setup().get();
		((ListView) m.findViewById(R.id.mainMenuList)).performItemClick(null, row, row);
		return shadowOf(m).getNextStartedActivity();
	}

	/** Row i as the screen draws it: the list was laid out with room for it. */
	static View drawn(AbsListView list, int i) throws InterruptedException {
		// Child i counts from the first visible row, so it is adapter position i only while the
		// list is scrolled to the top.
		waitFor(() -> list.getChildCount() > i && list.getChildAt(i).getHeight() > 0);
		return list.getChildAt(i);
	}

	static Books books(String type, int rows) throws InterruptedException {
		return books(new Intent(RuntimeEnvironment.getApplication(), Books.class).putExtra("bt", type).putExtra("bl", type)
				.putExtra("st", "").putExtra("lt", type.equals("Videos") ? "1" : "0"), rows);
	}

	static int rows(Books b) {
		return b.helper == null ? -1 : b.helper.getCount();
	}

	static Object row(Books b, int i, String key) {
		// Rows are HashMaps keyed by column names such as name, path and booktype.
		return ((HashMap) b.helper.getItem(i)).get(key);
	}

	static GoEvent read(Intent intent) throws InterruptedException {
		GoEvent e = Robolectric.buildActivity(GoEvent.class, intent).setup().get();
		// The reader's page counts as loaded once its WebView has received data.
		waitFor(() -> page(e) != null);
		return e;
	}

	static String page(GoEvent e) {
		// Null until loadDataWithBaseURL has been called.
		return shadowOf(e.webView).getLastLoadDataWithBaseURL() == null ? null : shadowOf(e.webView).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void browsesDatabasePagesFeedsAndArrays() throws Exception {
		BooksDatabase db = new BooksDatabase(RuntimeEnvironment.getApplication());
		// Adds 23 fact rows with paths fact-0 to fact-22 before the screen opens.
		for (int i = 0; i < 23; i++) {
			HashMap<String, String> r = new HashMap<>();
			r.put("name", "Fact " + i);
			r.put("booktype", "fact");
			db.saveRow("fact-" + i, r);
		}
		// Only a first page of 20 rows shows at first.
		Books b = books(menu(5), 20);
		// Scrolling to row 19 loads the next page, giving 25 rows in all; pageIndex then reads 40.
		b.listView.setSelection(19);
		waitFor(() -> rows(b) == 25);
		assertEquals(40, b.pageIndex);
		// Menu row 8 is a feed whose first row's path is the post id.
		assertEquals("tag:blogger.com,1999:blog-1001.post-2001", row(books(menu(8), 3), 0, "path"));
		Books duas = books(menu(1), 3);
		assertEquals("daily", row(duas, 0, "booktype"));
		// Tapping the first category of menu row 1 opens its list of two duas.
		duas.listView.performItemClick(drawn(duas.listView, 0), 0, 0);
		Books daily = books(shadowOf(duas).getNextStartedActivity(), 2);
		assertEquals("Dua after Fajr", ((TextView) drawn(daily.listView, 1).findViewById(R.id.label)).getText().toString());
	}

	@Test
	public void ahlulbaytGridShowsCoversAndNames() throws Exception {
		Books b = books(menu(0), 2);
		View cell = drawn(b.gridView, 0);
		TextView name = cell.findViewById(R.id.label);
		assertEquals("Bibi Fatima (sa)", name.getText().toString());
		assertTrue(name.getWidth() > 0 && name.getHeight() > 0);
		assertEquals(R.drawable.msmic1, shadowOf(((ImageView) cell.findViewById(R.id.imgItemCover)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void searchesOnEnter() throws Exception {
		Books b = books("fact", 2);
		TextView search = b.findViewById(R.id.txtSearchBooks);
		search.setText("Mubahila");
		// The search runs on the Enter key's ACTION_UP.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> rows(b) == 1);
		assertEquals("fact-mubahila", row(b, 0, "path"));
	}

	@Test
	public void readsAnItemOnlineThenOffline() throws Exception {
		Books b = books("ziyarat", 2);
		b.listView.performItemClick(null, 0, 0);
		Intent intent = shadowOf(b).getNextStartedActivity();
		assertEquals("ziyarat-ashura", intent.getStringExtra("path"));
		GoEvent e = read(intent);
		// The page links the bundled stylesheet and points its images at files under the app's
		// files directory.
		assertTrue(page(e).contains("Ziyarat Ashura") && page(e).contains("file:///android_asset/content.css"));
		assertTrue(page(e).contains("src=\"file://" + e.getFilesDir()));
		// Reading the item saves its content under slsources, then the type, then the item's path.
		File saved = new File(e.getFilesDir(), "slsources/ziyarat/ziyarat-ashura/content");
		assertTrue(saved.isFile());
		ListView options = e.findViewById(R.id.optList);
		options.performItemClick(null, 0, 0);
		// Option row 0 calls the page's font script.
		assertEquals("javascript:gofont2();", shadowOf(e.webView).getLastLoadedUrl());
		saved.delete();
		// Option row 4 downloads the item again after its file was deleted.
		options.performItemClick(null, 4, 4);
		waitFor(saved::isFile);
		// With no active network, the item is read back from the saved file.
		shadowOf((ConnectivityManager) e.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(page(read(intent)).contains("Ziyarat Ashura"));
	}

	@Test
	public void marksAFavouriteAndListsIt() throws Exception {
		Books b = books(menu(5), 2);
		b.listView.performItemClick(null, 0, 0);
		GoEvent e = read(shadowOf(b).getNextStartedActivity());
		ListView options = e.findViewById(R.id.optList);
		// The row's own view is passed, so the click handler has a real view to work with.
		options.performItemClick(options.getAdapter().getView(3, null, options), 3, 3);
		// Option row 3 sets the favourite flag to "1", and menu row 6 then lists the item.
		assertEquals("1", e.dbHelper.favouriteFlag("fact-ghadeer"));
		assertEquals("fact-ghadeer", row(books(menu(6), 1), 0, "path"));
	}

	@Test
	public void playsAnAudioRowAndAddsItToThePlaylist() throws Exception {
		String url = "http://127.0.0.1:8765/audio/sample.wav?n=2";
		// Registers a 60-second media length for this URL so ShadowMediaPlayer can prepare and
		// play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Books albums = books(menu(18), 1);
		albums.listView.performItemClick(drawn(albums.listView, 0), 0, 0);
		Books b = books(shadowOf(albums).getNextStartedActivity(), 2);
		b.listView.performItemClick(drawn(b.listView, 0), 0, 0);
		// Progress above 1000 shows that playback has started and the seek bar is updating.
		waitFor(() -> b.seekBar.getProgress() > 1000);
		assertEquals("Sample Dua", b.currentTitle);
		// The fav button adds the playing track, and imageViewTopAdd opens the playlist that then
		// shows it.
		b.favButton.performClick();
		b.findViewById(R.id.imageViewTopAdd).performClick();
		assertEquals(url, row(books(shadowOf(b).getNextStartedActivity(), 1), 0, "path"));
	}

	@Test
	public void handsAVideoRowToThePlayer() throws Exception {
		Books cats = books(menu(19), 1);
		cats.gridView.performItemClick(drawn(cats.gridView, 0), 0, 0);
		Books b = books(shadowOf(cats).getNextStartedActivity(), 2);
		b.gridView.performItemClick(drawn(b.gridView, 0), 0, 0);
		Intent play = shadowOf(b).getNextStartedActivity();
		// The video row is handed to the player activity as a ytv URI.
		assertEquals("ytv://sampleVid01", play.getDataString());
		assertEquals("iLog.SL.video.OpenYouTubePlayerActivity", play.getComponent().getClassName());
	}
}
