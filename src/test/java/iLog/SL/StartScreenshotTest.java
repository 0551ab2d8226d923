/*
 * Runs the app from its launcher activity: Actbanner hands off to SLMain, and the downloader that
 * launch started is run by hand. The test then waits for the day's message card, opens the prayer
 * drawer and draws the whole window to a PNG. A second test checks that slSkipBanner makes the
 * banner finish and start SLMain at once.
 */
package iLog.SL;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import iLog.SL.service.SLDownloaderService;

import java.io.FileOutputStream;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The start command: launcher → main screen, with the content stand-in and a saved location; writes target/main-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartScreenshotTest {
	static final String MESSAGE = "Today's message from the content server's editors.";

	@Test
	public void launcherOpensMainScreen() throws Exception {
		iLog.SL.components.LibraryTest.server();
		Application app = RuntimeEnvironment.getApplication();
		TimeZone zone = TimeZone.getDefault();
		// A fixed zone keeps the prayer times and the date in step with the coordinates saved
		// below.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Baghdad"));
		SLMainTest.dayFiles(MESSAGE);
		shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_NETWORK_STATE",
				"android.permission.ACCESS_COARSE_LOCATION");
		// CurrentCity is preset so the header shows the city without a geocoder lookup.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("latt", Double.doubleToLongBits(32.0))
				.putLong("longt", Double.doubleToLongBits(44.33)).putString("CurrentCity", "Najaf Iraq").commit();
		Actbanner banner = Robolectric.setupActivity(Actbanner.class);
		// Tapping the banner starts SLMain, and that intent is passed to buildActivity so the
		// screen opens exactly as launched.
		banner.findViewById(R.id.bannerLayout).performClick();
		SLMain main = Robolectric.buildActivity(SLMain.class, shadowOf(banner).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Robolectric.buildService(SLDownloaderService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		ViewGroup cards = main.findViewById(R.id.msgHolder);
		// Polls up to 300 times at 50 ms, about fifteen seconds, idling the main looper each round
		// so the downloaded message card can be added.
		for (int i = 0; i < 300 && cards.findViewWithTag("tgTodayMessage") == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(((TextView) cards.findViewWithTag("tgTodayMessage").findViewById(R.id.textView1)).getText().toString().contains(MESSAGE));
		((SlidingDrawer) main.findViewById(R.id.slidingDrawer1)).open();
		// One more second of looper time lets the drawer finish opening before the window is
		// drawn.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View root = main.getWindow().getDecorView();
		// The bitmap takes the laid-out decor view's size, so it covers the whole window.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(((TextView) main.findViewById(R.id.handle)).getText().toString().startsWith("time for "));
		assertTrue(((TextView) main.findViewById(R.id.txtcity)).getText().toString().startsWith("Najaf Iraq"));
		TimeZone.setDefault(zone);
	}

	@Test
	public void skipBannerOpensMainAtOnce() {
		// With slSkipBanner true, the banner finishes during setup and the next activity it
		// started is SLMain.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("slSkipBanner", true).commit();
		Actbanner banner = Robolectric.setupActivity(Actbanner.class);
		assertTrue(banner.isFinishing());
		assertTrue(shadowOf(banner).getNextStartedActivity().getComponent().getClassName().equals(SLMain.class.getName()));
	}
}
