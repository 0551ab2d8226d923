/*
 * Robolectric tests of the azaan chain. A location fix schedules an AlarmManager alarm for the
 * next enabled prayer, and the fired alarm starts AzaanPlayBackService, which plays the chosen
 * sound with a notification, stops itself when playback completes, and leaves an alarm scheduled.
 * Other tests cover stopping on a volume change, vibrating in vibrate ringer mode, and
 * AzaanScheduler cancelling the alarm. setUp resets the static LibraryHelper location and
 * adjustments, then writes the prayer switches, the sound index and the coordinates, which are
 * stored as raw double bits under latt and longt.
 */
package iLog.SL.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.emoji2.text.AzaanScheduler;

import app.helpers.LibraryHelper;
import app.helpers.LocationTracker;
import iLog.SL.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PrefsAzaanTest {
	Application app;
	SharedPreferences sp;
	ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sp = PreferenceManager.getDefaultSharedPreferences(app);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		LibraryHelper.lastLocation = null;
		LibraryHelper.prayerAdjustments = null;
		// Gives every data source a 1000 ms length and no preparation delay, so the service's
		// MediaPlayer can prepare and play inside the test.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// only Fajr on (Asr and Isha are off by default)
		sp.edit().putString("Fajr", "1").putString("Dhuhr", "0").putString("Maghrib", "0").putInt("slAzaanSound", 4)
				.putLong("latt", Double.doubleToLongBits(51.5)).putLong("longt", Double.doubleToLongBits(-0.12)).commit();
	}

	/**
	 * Creates the service and delivers one start command with flags 0 and start id 1, as a started
	 * service would receive it. The isStoppedBySelf checks depend on this.
	 */
	private ServiceController<AzaanPlayBackService> start(Intent intent) {
		return Robolectric.buildService(AzaanPlayBackService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void fixSetsAlarmForNextEnabledPrayerWhichPlaysChosenAzaanThenSetsTheNext() {
		Location fix = new Location("gps");
		fix.setLatitude(51.5);
		fix.setLongitude(-0.12);
		// Passing a fix straight to LocationTracker is what starts the scheduling here, with no
		// location provider involved.
		new LocationTracker(app, (LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).onLocationChanged(fix);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The label is the prayer name, a space, then the trigger time as hh:mm a. The next
		// assertion rebuilds the time from the trigger and ignores case in the AM/PM part.
		String name = shadowOf(alarm.operation).getSavedIntent().getStringExtra("alarm_currentPrayerName");
		assertTrue(name, name.startsWith("Fajr "));
		assertTrue(name.substring(5).equalsIgnoreCase(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(alarm.getTriggerAtMs())));
		long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
		// The trigger must be in the future and less than 25 hours away. The extra hour allows for
		// tomorrow's Fajr falling a little later than today's.
		assertTrue(ahead > 0 && ahead < 25 * 3600000L);

		alarms.fireAlarm(alarm);
		// Firing only sends the alarm's PendingIntent. Idling the main looper lets what it
		// delivers run before the started service is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(name, started.getStringExtra("alarm_currentPrayerName"));
		ServiceController<AzaanPlayBackService> sc = start(started);
		// helper.drawer holds the MediaPlayer. It is null when the service only vibrates, as the
		// silent-mode test shows.
		MediaPlayer player = (MediaPlayer) sc.get().helper.drawer;
		assertTrue(player.isPlaying());
		// The sound index 4 written in setUp must select R.raw.azan5.
		assertEquals(R.raw.azan5, shadowOf(player).getSourceResId());
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
		// Completing playback must stop the service, and after destroy an alarm must still be
		// scheduled.
		shadowOf(player).invokeCompletionListener();
		assertTrue(shadowOf(sc.get()).isStoppedBySelf());
		sc.destroy();
		assertNotNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void volumeChangeStopsTheAzaan() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Volume 3 is set first, so the first notify, with the volume unchanged, shows that a
		// settings change alone does not stop playback. Moving to 5 must then stop it.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		ServiceController<AzaanPlayBackService> sc = start(new Intent(app, AzaanPlayBackService.class));
		MediaPlayer player = (MediaPlayer) sc.get().helper.drawer;
		app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying());
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player.isPlaying());
		assertTrue(shadowOf(sc.get()).isStoppedBySelf());
	}

	@Test
	public void silentModeVibratesInsteadOfPlaying() {
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		// In vibrate ringer mode the service creates no player, vibrates once for 2000 ms and
		// stops itself. With slEnableAzaanVib false, the same mode plays the azaan instead.
		ServiceController<AzaanPlayBackService> sc = start(new Intent(app, AzaanPlayBackService.class));
		assertNull(sc.get().helper.drawer);
		assertEquals(2000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(shadowOf(sc.get()).isStoppedBySelf());
		sp.edit().putBoolean("slEnableAzaanVib", false).commit();
		assertNotNull(start(new Intent(app, AzaanPlayBackService.class)).get().helper.drawer);
	}

	@Test
	public void noPrayerOnOrAzaanOffCancelsTheAlarm() {
		// With Dhuhr and Maghrib already off, turning Fajr off leaves no prayer enabled, so no
		// alarm may remain. Turning Fajr on gives exactly one alarm, and slEnableAzaan false
		// clears it again even with Fajr on.
		sp.edit().putString("Fajr", "0").commit();
		AzaanScheduler.scheduleNextAzaan(app);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		sp.edit().putString("Fajr", "1").commit();
		AzaanScheduler.scheduleNextAzaan(app);
		assertEquals(1, alarms.getScheduledAlarms().size());
		sp.edit().putBoolean("slEnableAzaan", false).commit();
		AzaanScheduler.scheduleNextAzaan(app);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
