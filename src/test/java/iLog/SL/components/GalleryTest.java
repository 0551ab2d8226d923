/*
 * Covers the image gallery: the album list built from a feed, an album's thumbnail grid, and the
 * two full-image screens. Images come from the cover/images path on port 8765 and load off the
 * main thread, so await polls a condition while idling the main looper. The width and scale checks
 * rely on the najaf images being 16 pixels wide. FullIamgeActivity is driven with raw touch events
 * to check double-tap zoom and pinching. Its context menu is used to share the image and set the
 * wallpaper.
 */
package iLog.SL.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import app.handlers.GalleryAdapter;
import app.handlers.GalleryListAdapter;
import iLog.SL.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * Base URL of the served images; file names are appended to it.
	 */
	static final String IMAGES = "http://127.0.0.1:8765/cover/images/";
	/**
	 * The Najaf album's feed id, passed as the album's path extra.
	 */
	static final String NAJAF = "tag:blogger.com,1999:blog-1001.post-5002";

	@BeforeClass
	public static void server() throws Exception {
		LibraryTest.server();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 100 times, each time sleeping 50 ms and running 50 ms of main-looper tasks,
		// then asserts the condition.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done.getAsBoolean());
	}

	static boolean shows(ImageView view, int width) {
		// A non-bitmap drawable, or none, counts as not shown.
		BitmapDrawable shown = view.getDrawable() instanceof BitmapDrawable ? (BitmapDrawable) view.getDrawable() : null;
		// Matching the width confirms that the served image itself was decoded into the view.
		return shown != null && shown.getBitmap() != null && shown.getBitmap().getWidth() == width;
	}

	static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	@Test
	public void albumListShowsTheFeedsAlbumsWithCoversAndOpensOne() throws Exception {
		// Menu row 17 starts the album list.
		GalleryList list = Robolectric.buildActivity(GalleryList.class, LibraryTest.menu(17)).setup().get();
		await(() -> list.gridView.getAdapter() != null);
		GalleryListAdapter albums = (GalleryListAdapter) list.gridView.getAdapter();
		assertEquals(2, albums.getCount());
		View row = LibraryTest.drawn(list.gridView, 1);
		assertEquals("Najaf", ((TextView) row.findViewById(R.id.label)).getText().toString());
		await(() -> shows(row.findViewById(R.id.imgItemCover), 16));
		// The memory cache is keyed by the image's full URL.
		assertTrue(albums.imageLoader.memoryCache.entries.containsKey(IMAGES + "najaf1.png"));

		list.gridView.performItemClick(row, 1, 1);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
		// The album is opened with its name in dir and its feed id in path.
		assertEquals("Najaf", next.getStringExtra("dir"));
		assertEquals(NAJAF, next.getStringExtra("path"));
	}

	@Test
	public void albumShowsItsThumbnailsOpensOneAndGoesBack() throws Exception {
		GalleryActivity album = Robolectric.buildActivity(GalleryActivity.class,
				intent(GalleryActivity.class).putExtra("dir", "Najaf").putExtra("path", NAJAF)).setup().get();
		await(() -> album.gridView.getAdapter() != null);
		GalleryAdapter thumbs = (GalleryAdapter) album.gridView.getAdapter();
		assertEquals(3, thumbs.getCount());
		// An album showing thumbnails hides its header.
		assertEquals(View.GONE, album.headerLayout.getVisibility());
		ImageView thumb = (ImageView) LibraryTest.drawn(album.gridView, 2);
		await(() -> shows(thumb, 16));
		// The third image is cached on disk under slsources/books/imgs by its name without
		// extension.
		assertTrue(new File(album.getFilesDir(), "slsources/books/imgs/najaf3").isFile());

		album.gridView.performItemClick(thumb, 2, 2);
		Intent next = shadowOf(album).getNextStartedActivity();
		assertEquals(FullIamgeActivity.class.getName(), next.getComponent().getClassName());
		// The full-image screen receives the image's full URL, not the cached path.
		assertEquals(IMAGES + "najaf3.png", next.getStringExtra("imgf"));
		// The top back button finishes the album.
		album.findViewById(R.id.imageViewTopb).performClick();
		assertTrue(album.isFinishing());
	}

	static void tap(View view, long time) {
		// A down at the given time and an up 30 ms later, both at (100, 100), make a single tap.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 100, 100, 0));
		// Running 100 ms of looper tasks lets the gesture handling process this tap before the
		// next one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The full-image screen opened on one of the stand-in's images, once the image is in. */
	static FullIamgeActivity full(String image) throws InterruptedException {
		FullIamgeActivity full = Robolectric.buildActivity(FullIamgeActivity.class,
				intent(FullIamgeActivity.class).putExtra("imgf", IMAGES + image)).setup().get();
		await(() -> full.bitmap != null);
		return full;
	}

	@Test
	public void fullImageZoomsOnDoubleTapSharesThroughTheProviderAndSetsTheWallpaper() throws Exception {
		FullIamgeActivity full = full("karbala-large.png");
		CustomImageView view = full.imageView;
		// The large image starts scaled to the view width, viewWidth / 1200.
		assertEquals(full.imageView.viewWidth / 1200f, view.currentScale, 0.01f);
		long now = SystemClock.uptimeMillis();
		tap(view, now);
		// Two taps 100 ms apart form a double tap.
		tap(view, now + 100);
		// Three seconds of looper time let the zoom animation run to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		float[] matrix = new float[9];
		view.imageMatrix.getValues(matrix);
		// matrix[0] is the x scale; the double tap zooms to maxScale.
		assertEquals(view.maxScale, matrix[0], 0.01f);
		assertFalse(view.animating);

		full.onContextItemSelected(new RoboMenuItem(R.id.share));
		// The started activity is a chooser whose EXTRA_INTENT holds the share intent.
		Intent share = shadowOf(full).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The file is shared through the app's FileProvider under its gallery path.
		assertEquals("content://iLog.SL.fileprovider/gallery/karbala-large.png", stream.toString());
		try (InputStream in = full.getContentResolver().openInputStream(stream)) {
			// Reading through the content resolver must return the whole saved file.
			assertEquals(new File(full.getFilesDir(), "slsources/gallery/karbala-large.png").length(), in.readAllBytes().length);
		}

		full.onContextItemSelected(new RoboMenuItem(R.id.wall));
		assertEquals("Wallpaper has been set", ShadowToast.getTextOfLatestToast());
		// Setting the wallpaper shows a toast and hands a bitmap to WallpaperManager.
		assertNotNull(shadowOf(WallpaperManager.getInstance(full)).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	static MotionEvent fingers(long time, int action, float spread) {
		// Builds a two-pointer event with ids 0 and 1, both at y 100, with x at 100 minus and plus
		// spread.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			ids[i].id = i;
			at[i].x = i == 0 ? 100 - spread : 100 + spread;
			at[i].y = 100;
		}
		// The arguments after the coordinates are meta state, button state, x and y precision of
		// 1, device id, edge flags, source and flags.
		return MotionEvent.obtain(time, time, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void aSmallImageFitsTheScreenAndAPinchDoesNotShrinkIt() throws Exception {
		FullIamgeActivity full = full("najaf1.png");
		CustomImageView view = full.imageView;
		// A 16-pixel image fits by the smaller view side: scale = min(width, height) / 16.
		float fit = Math.min(view.viewWidth, view.viewHeight) / 16f;
		assertEquals(fit, view.currentScale, 0.01f);
		long now = SystemClock.uptimeMillis();
		// The first finger goes down at x 60, the first pointer's position for a spread of 40.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, 100, 0));
		// Pointer index 1 is shifted into the action, so the view sees the second finger go down.
		view.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40));
		// The fingers move from 80 px apart (60 and 140) to 120 px apart (40 and 160), and the
		// scale must still equal the fit value.
		view.dispatchTouchEvent(fingers(now + 50, MotionEvent.ACTION_MOVE, 60));
		assertEquals(fit, view.currentScale, 0.01f);
	}

	@Test
	public void subsamplingScreenShowsTheImageAndClosesOnAFailedDownload() throws Exception {
		FullIamgeActivity2 full = Robolectric.buildActivity(FullIamgeActivity2.class,
				intent(FullIamgeActivity2.class).putExtra("imgf", IMAGES + "najaf2.png")).setup().get();
		await(() -> full.bitmap != null);
		// The subsampling view reports the 16-pixel source width.
		assertEquals(16, full.fullImageView.getSWidth());

		FullIamgeActivity2 missing = Robolectric.buildActivity(FullIamgeActivity2.class,
				intent(FullIamgeActivity2.class).putExtra("imgf", IMAGES + "missing.png")).setup().get();
		// An image the server lacks makes the screen show an error toast and finish.
		await(missing::isFinishing);
		assertEquals("Error in downloading image", ShadowToast.getTextOfLatestToast());
	}
}
