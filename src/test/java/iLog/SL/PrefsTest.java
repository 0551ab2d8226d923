/*
 * Robolectric tests of the settings screen, the live wallpaper and the two home-screen widgets.
 * Dialog preferences are driven through the open, pick and ok helpers. These click the preference,
 * type into its dialog and press OK, then drain the main looper so queued work lands in the
 * default SharedPreferences that the assertions read back. PlacesShadow replaces geocoding, so any
 * search resolves to one address in Sindh. The wallpaper test first runs SLDownloaderService on
 * the data written by SLMainTest.dayFiles so that a day image exists. Native graphics mode lets
 * the wallpaper frame be drawn and inspected pixel by pixel.
 */
package iLog.SL;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.calendar.CalendarUtils;
import app.helpers.LibraryHelper;
import app.helpers.WallpaperEngine;
import app.hijri.HijriDate;
import iLog.SL.service.SLDownloaderService;

import com.android.internal.view.BaseSurfaceHolder;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrefsTest {

	@Implements(Geocoder.class)
	public static class PlacesShadow {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			Address a = new Address(Locale.US);
			a.setAddressLine(0, name + ", Sindh");
			a.setLatitude(24.86);
			a.setLongitude(67.01);
			return Collections.singletonList(a);
		}
	}

	/**
	 * Reuses LibraryTest's class-level setup, run once before any test in this class.
	 */
	@BeforeClass
	public static void server() throws Exception {
		iLog.SL.components.LibraryTest.server();
	}

	/**
	 * DialogPreference.onClick is not public, so it is called reflectively. That call shows the
	 * dialog, which getDialog then returns.
	 */
	private static Dialog open(DialogPreference p) {
		ReflectionHelpers.callInstanceMethod(p, "onClick");
		return p.getDialog();
	}

	private static void ok(Dialog d) {
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs anything the positive-button handler posted, so preferences
		// are written before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// searches the location dialog for a place and picks the first suggestion
	private static void pick(Dialog d, String place) {
		((EditText) d.findViewById(R.id.txtSearchLocation)).setText(place);
		// The idle lets the search started by the text change fill the suggestion list before its
		// first row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) d.findViewById(R.id.lstLocations)).performItemClick(null, 0, 0);
	}

	@Test
	@Config(shadows = PlacesShadow.class)
	public void locationBySearchThenByCoordinates() {
		// AsyncTask work runs inline on the calling thread, so the geocoder search in pick
		// completes during its looper idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		slPref act = Robolectric.setupActivity(slPref.class);
		SlLocationPref p = (SlLocationPref) act.findPreference("slAutoLocation");
		Dialog d = open(p);
		CheckBox auto = d.findViewById(R.id.chkAutoLocation);
		// The checkbox is checked by default; unchecking it is what later saves slAutoLocation as
		// false.
		assertTrue(auto.isChecked());
		auto.setChecked(false);
		pick(d, "Karachi");
		ok(d);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(act);
		// unchecking "Auto detect location" turns auto location off (not the inverse)
		assertFalse(sp.getBoolean("slAutoLocation", true));
		assertEquals("Karachi, Sindh", sp.getString("CurrentCity", ""));
		// The search result's 24.86 latitude is saved through the latt/longt long-bit preferences
		// that loadSavedLocation reads.
		assertEquals(24.86, LibraryHelper.loadSavedLocation(act).getLatitude(), 1e-9);

		// On the second opening, typed coordinates replace the searched place: 51.5 and -0.12.
		d = open(p);
		((EditText) d.findViewById(R.id.txtLatitude)).setText("51.5");
		((EditText) d.findViewById(R.id.txtLongitude)).setText("-0.12");
		ok(d);
		Location l = LibraryHelper.loadSavedLocation(act);
		assertEquals(51.5, l.getLatitude(), 1e-9);
		assertEquals(-0.12, l.getLongitude(), 1e-9);

		// a longitude typo keeps the saved place, city included
		d = open(p);
		pick(d, "Hyderabad");
		((EditText) d.findViewById(R.id.txtLongitude)).setText("67.OO11");
		ok(d);
		l = LibraryHelper.loadSavedLocation(act);
		assertEquals(51.5, l.getLatitude(), 1e-9);
		assertEquals(-0.12, l.getLongitude(), 1e-9);
		assertEquals("Karachi, Sindh", sp.getString("CurrentCity", ""));
	}

	@Test
	public void azaanSoundPreviewedAndSavedAsInt() {
		// Every media source reports a 1000 ms duration with no preparation delay, so the preview
		// player can start at once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		slPref act = Robolectric.setupActivity(slPref.class);
		SlAzaanPref p = (SlAzaanPref) act.findPreference("slAzaanSound");
		Dialog d = open(p);
		// radio4 is the fifth choice. It maps to raw resource azan5 for playback, to the stored
		// value 4, and to "Azaan 5" in the summary.
		d.findViewById(R.id.radio4).performClick();
		Button play = d.findViewById(R.id.btnPlay);
		play.performClick();
		assertEquals("Stop", play.getText().toString());
		assertEquals(R.raw.azan5, shadowOf(p.player).getSourceResId());
		// The second press stops playback. The third press starts a new player, and the first
		// player must by then be released, reaching END.
		play.performClick();
		assertFalse(p.player.isPlaying());
		MediaPlayer first = p.player;
		play.performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		ok(d);
		// The sound is stored as an int, not a string; 2 is only the fallback for a missing key.
		assertEquals(4, PreferenceManager.getDefaultSharedPreferences(act).getInt("slAzaanSound", 2));
		assertEquals("Azaan sound: Azaan 5", p.getSummary().toString());
	}

	@Test
	public void hijriAdjustmentSummarySaysWhichWayTheDateMoves() {
		Application app = RuntimeEnvironment.getApplication();
		// HijriDateAdj is stored as a string, and the summary built from it must read as days
		// ahead.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("HijriDateAdj", "2").commit();
		slPref act = Robolectric.setupActivity(slPref.class);
		assertEquals("date adjusted to 2 day(s) ahead", act.findPreference("HijriDateAdj").getSummary().toString());
		// "No adjustment" gives yesterday's date, so 2 days ahead gives tomorrow's
		LocalDate d = LocalDate.now().plusDays(1);
		// The date event's title must begin with the Hijri date formatted for tomorrow's Gregorian
		// date, followed by a space.
		assertTrue(CalendarUtils.getDateEventInfo(app).title.startsWith(new HijriDate(d.getYear(), d.getMonthValue(), d.getDayOfMonth()).getFormattedDate() + " "));
	}

	@Test
	public void wallpaperFrameIsCoveredByTheDownloadedDayImage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Writes today's message and day image so the downloader has something to fetch.
		SLMainTest.dayFiles("Today's message from the content server.");
		Robolectric.buildService(SLDownloaderService.class).create().startCommand(0, 1);
		// Polls up to 100 times at 50 ms, about five seconds, for the service's broadcast, without
		// idling the main looper.
		for (int i = 0; i < 100 && shadowOf(app).getBroadcastIntents().isEmpty(); i++)
			Thread.sleep(50);
		// The broadcast's key extra names the downloaded image under
		// slsources/graphics/daygraphic. Its top-left pixel becomes the reference background
		// colour.
		String key = shadowOf(app).getBroadcastIntents().get(0).getStringExtra("key");
		int bg = BitmapFactory.decodeFile(app.getFilesDir() + "/slsources/graphics/daygraphic/" + key).getPixel(0, 0);
		WallpaperEngine e = (WallpaperEngine) Robolectric.setupService(SLWPActivity.class).onCreateEngine();
		Bitmap frame = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		// Engine.mSurfaceHolder is swapped by reflection. lockCanvas returns the 200 by 300
		// bitmap's canvas and unlockCanvasAndPost does nothing, so whatever the engine draws stays
		// in frame.
		ReflectionHelpers.setField(WallpaperService.Engine.class, e, "mSurfaceHolder", new BaseSurfaceHolder() {
			public void onUpdateSurface() {}
			public void onRelayoutContainer() {}
			public boolean onAllowLockCanvas() { return true; }
			public boolean isCreating() { return false; }
			public void setKeepScreenOn(boolean on) {}
			public Canvas lockCanvas() { return canvas; }
			public void unlockCanvasAndPost(Canvas c) {}
		});
		// A surface change at the bitmap's size makes the engine draw one frame into it.
		e.onSurfaceChanged(e.getSurfaceHolder(), PixelFormat.RGBA_8888, 200, 300);
		// Counts the pixels that differ from the image's corner colour; any such pixel is taken as
		// event text drawn over the image.
		int text = 0;
		for (int y = 0; y < 300; y++)
			for (int x = 0; x < 200; x++)
				text += frame.getPixel(x, y) != bg ? 1 : 0;
		// the day image fills the frame, the event text is on it
		assertEquals(bg, frame.getPixel(0, 0));
		assertEquals(bg, frame.getPixel(199, 299));
		assertTrue(text > 0);
	}

	@Test
	public void widgetsShowDateEventAndPrayerTimes() {
		Application app = RuntimeEnvironment.getApplication();
		Location fix = new Location("");
		fix.setLatitude(51.5);
		fix.setLongitude(-0.12);
		// Set directly as the last fix, so the prayer-times widget has a position without a
		// location request.
		LibraryHelper.lastLocation = fix;
		// Raises HijriDateAdj one day at a time until the adjusted date has an event, so the event
		// widget has text to show.
		for (int adj = 1; CalendarUtils.getTodayEvent(app) == null; adj++)
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("HijriDateAdj", "" + adj).commit();
		ShadowAppWidgetManager wm = shadowOf(AppWidgetManager.getInstance(app));
		// createWidget and getViewFor inflate the provider's layout and apply its RemoteViews,
		// giving a real view tree to inspect.
		View date = wm.getViewFor(wm.createWidget(MyWidgetProvider.class, R.layout.mywidget));
		assertEquals(CalendarUtils.getDateEventInfo(app).title, ((TextView) date.findViewById(R.id.txtWidgetDate)).getText().toString());
		assertEquals(Html.fromHtml(CalendarUtils.getTodayEvent(app).title).toString(), ((TextView) date.findViewById(R.id.txtWidgetEvent)).getText().toString());
		assertNotNull(date.getBackground());
		// With icWdBg false, widgets created afterwards are expected to have no background. The
		// date widget above kept one under the default.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("icWdBg", false).commit();
		View times = wm.getViewFor(wm.createWidget(MyNamazWidgetProvider.class, R.layout.mynamazwidget));
		String text = ((TextView) times.findViewById(R.id.txtWidgetTimes)).getText().toString();
		// The times text must start with Fajr and have Isha on a later line; the message argument
		// prints the whole text on failure.
		assertTrue(text, text.startsWith("Fajr ") && text.contains("\nIsha "));
		assertNull(times.getBackground());
	}
}
