/*
 * Robolectric tests of the main screen: the permission disclosure, prayer times and their
 * highlight, the header city and Hijri date, event and day-message cards, location fixes, azaan
 * toggles, top tiles, the menu and the once-per-version What's New dialog. The start helper grants
 * location permissions, optionally saves a location as double bits, builds SLMain and lets startup
 * settle through await. dayFiles supplies the downloader with the day's message and image. The
 * instance fields capture the default preferences and time zone; the After hook restores the zone
 * because some tests change it. The Before hook clears LibraryHelper's static location state so
 * one test's fix does not carry into the next.
 */
package iLog.SL;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.calendar.CalendarUtils;
import app.helpers.LibraryHelper;
import app.helpers.LocationTracker;
import app.helpers.OptionItem;
import app.helpers.PrayerCalculator;
import app.hijri.HijriDate;
import iLog.SL.components.YaAliMadad;
import iLog.SL.service.SLDownloaderService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SLMainTest {
	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	final TimeZone zone = TimeZone.getDefault();

	@BeforeClass
	public static void server() throws Exception {
		iLog.SL.components.LibraryTest.server();
	}

	@Before
	public void reset() {
		// Both fields are static, so they outlive each test's application instance.
		LibraryHelper.lastLocation = null;
		LibraryHelper.locationTracker = null;
	}

	@After
	public void zone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * A latitude of 0 skips saving and leaves the app without a stored location. await with an
	 * always-true check just runs its sleeps and looper idling so startup work settles.
	 */
	SLMain start(double lat, double lng) throws Exception {
		shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_NETWORK_STATE");
		if (lat != 0)
			prefs.edit().putLong("latt", Double.doubleToLongBits(lat)).putLong("longt", Double.doubleToLongBits(lng)).commit();
		SLMain main = Robolectric.buildActivity(SLMain.class).setup().get();
		await(() -> true);
		return main;
	}

	// Writes today's message and image, named as SLDownloaderService asks for them, into the data folder the content
	// stand-in serves for this run (standin.data), as the content server's editors would; null removes them
	static void dayFiles(String message) throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		Path dir = Paths.get(System.getProperty("standin.data"), "cover/daygraphic");
		OptionItem event = CalendarUtils.getTodayEvent(app);
		// The text file is named by today's date as month, day and four-digit year. The English
		// locale keeps the digits ASCII.
		Path text = dir.resolve(new SimpleDateFormat("MMddyyyy", Locale.ENGLISH).format(new Date()) + ".txt");
		// The image is named after today's event extra, or the upcoming event's description when
		// today has none, with spaces removed and .png added.
		Path image = dir.resolve((event != null ? event.extra : CalendarUtils.getUpcomingEvent(app).description).replace(" ", "") + ".png");
		if (message == null) {
			Files.deleteIfExists(text);
			Files.deleteIfExists(image);
		} else {
			Files.writeString(text, message);
			// Every day image is a copy of the same PNG from the project's stubs folder,
			// overwriting any file left by a previous run.
			Files.copy(Paths.get("stubs/server/data/cover/daygraphic/13rajab.png"), image, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * Waits in three stages. First, up to 60 polls at 50 ms, about three seconds, for background
	 * threads. Next, two seconds of main-looper time for posted and delayed work. Last, up to 60
	 * more polls that also drain the looper each time. The final assert fails the test if the
	 * condition never held.
	 */
	static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 60 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static String text(SLMain m, int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}

	static String opened(SLMain m) {
		Intent i = shadowOf(m).getNextStartedActivity();
		// Reduces the next started activity to a short string. An intent with no component gives
		// its data URI's last segment. Otherwise it gives the simple class name with the package
		// stripped, plus ":" bt ":" and then lt and slparams run together when a bt extra exists,
		// as in "Books:Ahlulbayt:1&sbd=1". null means nothing was started.
		return i == null ? null : i.getComponent() == null ? i.getData().getLastPathSegment()
				: i.getComponent().getShortClassName().replaceAll(".*\\.", "") + (i.hasExtra("bt") ? ":" + i.getStringExtra("bt") + ":" + i.getStringExtra("lt") + i.getStringExtra("slparams") : "");
	}

	@Test
	public void permissionDisclosureRequestsThenGrantRebuilds() throws Exception {
		// No permissions are granted yet, so startup shows the disclosure dialog first; accepting
		// it issues the permission request with code 200.
		SLMain m = Robolectric.buildActivity(SLMain.class).setup().get();
		AlertDialog disclosure = (AlertDialog) org.robolectric.shadows.ShadowDialog.getShownDialogs().get(0);
		disclosure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(200, shadowOf(m).getLastRequestedPermission().requestCode);
		// While permission is missing, tapping the no-location text opens the app's system
		// settings page.
		m.findViewById(R.id.txtnolocation).performClick();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(m).getNextStartedActivity().getAction());
		shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_NETWORK_STATE");
		// Grant results of 0 equal PackageManager.PERMISSION_GRANTED. After the grant, the What's
		// New dialog is the latest one shown.
		m.onRequestPermissionsResult(200, new String[0], new int[] { 0, 0, 0 });
		assertEquals("What's New", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void prayerTimesForSavedLocationHighlightNextFajrAfterIsha() throws Exception {
		// Chooses a whole-hour offset that makes the local clock read 23:xx now. At 10:xx UTC, h
		// is 13, giving GMT+13:00. At 05:xx UTC, h is 18, which is above 14, so it wraps to -6 and
		// local time is 23:xx of the day before.
		int h = 23 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
		h = h > 14 ? h - 24 : h; // local time 23:xx, after Isha
		// %+03d gives a signed two-digit hour such as +13 or -06.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", h)));
		prefs.edit().putString("calculationMethods", "2").putString("fajradj", "5").commit();
		// Placing the longitude at 15 degrees per hour of offset puts the position on the zone's
		// nominal meridian, so solar time matches the clock.
		SLMain m = start(40, 15 * h);
		assertEquals(View.VISIBLE, m.findViewById(R.id.slidingDrawer1).getVisibility());
		// Method 2 with day offsets 0 and 1 gives today's and tomorrow's lists; index 0 is Fajr
		// and index 6 is Isha.
		List<String> today = PrayerCalculator.getPrayerTimes(2, 0), tomorrow = PrayerCalculator.getPrayerTimes(2, 1);
		assertEquals(today.get(0), text(m, R.id.txtfajrtime));
		assertEquals(today.get(6), text(m, R.id.txtishatime));
		assertEquals("time for Next Fajr at " + tomorrow.get(0), text(m, R.id.handle));
		// The debug text must end with tomorrow's Fajr time preceded by two spaces.
		assertTrue(m.debugInfo.trim().endsWith("  " + tomorrow.get(0)));
		// The Fajr label must carry the colour used to mark the next prayer.
		assertEquals(0xfff8fa5a, ((TextView) m.findViewById(R.id.txtfajr)).getCurrentTextColor());
	}

	@Implements(Geocoder.class)
	public static class CityGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.US);
			a.setLocality("Najaf");
			a.setAdminArea("Iraq");
			return List.of(a);
		}

		@Implementation
		protected static boolean isPresent() {
			return true;
		}
	}

	@Test
	@Config(shadows = CityGeocoder.class)
	public void headerShowsGeocodedCityAndHijriDateAcrossNewYear() throws Exception {
		LocalDate lastDec31 = LocalDate.now().withDayOfYear(1).minusDays(1);
		// Adjustment 0 gives yesterday, so 1 minus today's day of year lands on the last day of
		// the previous year. For example, on day 41, adjustment 0 gives day 40 and -40 gives day
		// 0.
		prefs.edit().putString("HijriDateAdj", "" + (1 - LocalDate.now().getDayOfYear())).commit();
		SLMain m = start(32, 44.33);
		// The city appears only once the reverse geocode result arrives, so the test waits for it.
		await(() -> text(m, R.id.txtcity).startsWith("Najaf Iraq"));
		assertEquals("Najaf Iraq", prefs.getString("CurrentCity", ""));
		assertTrue(text(m, R.id.txtcity).contains(new HijriDate(lastDec31.getYear(), 12, 31).getFormattedDate()));
	}

	@Test
	public void todaysEventAndDownloadedDayMessageBecomeCards() throws Exception {
		// Moves the Hijri adjustment forward a day at a time until the adjusted date has an event,
		// so the event card is shown.
		for (int adj = 1; CalendarUtils.getTodayEvent(app) == null; adj++)
			prefs.edit().putString("HijriDateAdj", "" + adj).commit();
		dayFiles("Today's message from the content server.");
		SLMain m = start(32, 44.33);
		ViewGroup cards = m.findViewById(R.id.msgHolder);
		// Cards are found by tag: tgTodayEvent for the calendar event and tgTodayMessage for the
		// downloaded message.
		View event = cards.findViewWithTag("tgTodayEvent");
		// The card shows the event title with its HTML markup rendered to plain text.
		assertEquals(android.text.Html.fromHtml(CalendarUtils.getTodayEvent(app).title).toString(),
				((TextView) event.findViewById(R.id.textView1)).getText().toString());
		event.performClick();
		// Tapping the event card starts a data-URI intent, which opened reports by its last
		// segment.
		assertEquals("indexList", opened(m));
		Object before = ((ImageView) m.findViewById(R.id.bgimageBack)).getDrawable();
		// SLMain started the downloader at launch; the test runs that same intent through a built
		// service and starts the command by hand.
		Robolectric.buildService(SLDownloaderService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		await(() -> cards.findViewWithTag("tgTodayMessage") != null);
		// A different drawable shows that the downloaded day image replaced the background.
		assertNotSame(before, ((ImageView) m.findViewById(R.id.bgimageBack)).getDrawable());
	}

	@Test
	public void dayWithoutMessageOrImageShowsNoMessageCard() throws Exception {
		// With both files removed, the downloader finds nothing for today.
		dayFiles(null);
		SLMain m = start(32, 44.33);
		Object before = ((ImageView) m.findViewById(R.id.bgimageBack)).getDrawable();
		Robolectric.buildService(SLDownloaderService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// The DOWNLOADER_RESULT broadcast marks the end of the download attempt, even when nothing
		// was found.
		await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "DOWNLOADER_RESULT".equals(i.getAction())));
		assertNull(((ViewGroup) m.findViewById(R.id.msgHolder)).findViewWithTag("tgTodayMessage"));
		assertSame(before, ((ImageView) m.findViewById(R.id.bgimageBack)).getDrawable());
	}

	@Test
	public void locationFixIsRequestedSavedAndRefreshesScreen() throws Exception {
		// With no saved location, the no-location panel stays visible until a fix arrives.
		SLMain m = start(0, 0);
		assertEquals(View.VISIBLE, m.findViewById(R.id.lnolocation).getVisibility());
		// The simulated fix uses the tracker's activeProvider so the LocationManager shadow
		// delivers it to the listener registered for that provider.
		Location fix = new Location(LibraryHelper.locationTracker.activeProvider);
		fix.setLatitude(21.42);
		fix.setLongitude(39.83);
		shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
		await(() -> m.findViewById(R.id.slidingDrawer1).getVisibility() == View.VISIBLE);
		assertEquals(21.42, LibraryHelper.loadSavedLocation(app).getLatitude(), 1e-9);
		assertEquals(View.INVISIBLE, m.findViewById(R.id.lnolocation).getVisibility());
	}

	@Test
	public void storedFixStandsUntilAFreshOneArrives() throws Exception {
		shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_NETWORK_STATE");
		// The saved location exists before requestLocation, which must publish it at once as
		// lastLocation; the fresh fix then overwrites the saved one.
		prefs.edit().putLong("latt", Double.doubleToLongBits(32)).putLong("longt", Double.doubleToLongBits(44.33)).commit();
		LocationManager manager = app.getSystemService(LocationManager.class);
		LocationTracker tracker = new LocationTracker(app, manager);
		tracker.requestLocation();
		assertEquals(32, LibraryHelper.lastLocation.getLatitude(), 1e-9);
		Location fix = new Location(tracker.activeProvider);
		fix.setLatitude(21.42);
		fix.setLongitude(39.83);
		shadowOf(manager).simulateLocation(fix);
		// Idling the main looper lets the location callback run before the saved value is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(21.42, LibraryHelper.loadSavedLocation(app).getLatitude(), 1e-9);
	}

	@Test
	public void azaanTogglesFlipPreferenceAndIcon() throws Exception {
		SLMain m = start(32, 44.33);
		ImageView fajr = m.findViewById(R.id.imgFajrAz), asr = m.findViewById(R.id.imgAsrAz);
		// Each icon flips its own preference string. One click each leaves Fajr at "0" and Asr at
		// "1", and a second Fajr click restores "1".
		fajr.performClick();
		asr.performClick();
		assertEquals("0", prefs.getString("Fajr", ""));
		assertEquals("1", prefs.getString("Asr", ""));
		// The off state is drawn with the azoff drawable.
		assertEquals(R.drawable.azoff, shadowOf(fajr.getDrawable()).getCreatedFromResId());
		fajr.performClick();
		assertEquals("1", prefs.getString("Fajr", ""));
	}

	static void tap(View v) {
		// Dispatches a raw down and up at point (1,1) so the view's touch handling runs as for a
		// finger tap.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void topTilesOpenMenuQiblaAndLogoScreen() throws Exception {
		SLMain m = start(32, 44.33);
		tap(m.findViewById(R.id.topmenu));
		// The menu tile opens the second drawer, which the test waits for before tapping further.
		await(() -> m.secondDrawer.isOpened());
		tap(m.findViewById(R.id.qibla20));
		assertEquals("QiblaCompass", opened(m));
		tap(m.findViewById(R.id.ylogo));
		assertEquals("YaAliMadad", opened(m));
		// Gives YaAliMadad's sound a 500 ms duration; firing its completion listener must finish
		// the activity.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		YaAliMadad logo = Robolectric.setupActivity(YaAliMadad.class);
		assertNotNull(logo.animatedView.getAnimation());
		shadowOf(logo.player).invokeCompletionListener();
		assertTrue(logo.isFinishing());
	}

	@Test
	public void menuRowsOpenTheirScreens() throws Exception {
		SLMain m = start(32, 44.33);
		ListView menu = m.findViewById(R.id.mainMenuList);
		// One entry per menu row in adapter order. null marks rows that start no activity, and
		// each string is in the form produced by opened.
		String[] want = { "Books:Ahlulbayt:1&sbd=1", "Books:DuaCats:0", "Books:ziyarat:0", "Books:amaal:0", "Books:Epub:1",
				"Books:fact:0", "Books:MyFavs:0", null, "Books:Poetry:0", "Books:Reciter:1Nauha", "Books:Reciter:1Manqabat", "Books:mybayaz:0",
				null, "indexList", "QiblaCompass", "Tasbih", null, "GalleryList", "Books:AudioCats:0", "Books:VideoCats:1", null,
				"Books:NewsCats:0", null, "joinus", "slPref", "moreapps", "SLAbout" };
		for (int p = 0; p < want.length; p++) {
			menu.performItemClick(null, p, p);
			assertEquals("row " + p, want[p], opened(m));
		}
		// the hidden row's view, recycled for the Gallery row, shows it
		View gallery = menu.getAdapter().getView(17, menu.getAdapter().getView(18, null, menu), menu);
		// Visibility, the text view and a wrap-content height are all checked on the recycled
		// view, so nothing left from the previous row can remain.
		assertEquals(View.VISIBLE, gallery.getVisibility());
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.textView1).getVisibility());
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, gallery.getLayoutParams().height);
		// Row 9's intent is kept to compare with the shortcut pinned by the dialog's ninth item,
		// at index 8.
		menu.performItemClick(null, 9, 9);
		Intent nauhas = shadowOf(m).getNextStartedActivity();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(8);
		android.content.pm.ShortcutInfo pinned = app.getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts().get(0);
		assertEquals("sl-pinned-shortcutNauhas", pinned.getId());
		// The pinned shortcut must reopen the same activity with every string extra of the menu's
		// intent.
		assertEquals(nauhas.getComponent(), pinned.getIntent().getComponent());
		for (String key : nauhas.getExtras().keySet())
			assertEquals(key, nauhas.getStringExtra(key), pinned.getIntent().getStringExtra(key));
	}

	@Test
	public void whatsNewShowsOncePerVersion() throws Exception {
		// The second start shares the preferences written by the first, and after reset it must
		// record no new dialog.
		start(32, 44.33);
		assertEquals("What's New", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.reset();
		start(32, 44.33);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
