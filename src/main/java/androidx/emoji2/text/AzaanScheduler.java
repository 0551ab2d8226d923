/*
 * Schedules one exact wake-up alarm for the next enabled prayer time. loadLocation fills
 * LibraryHelper's shared location and prayer adjustments when they are missing. scheduleNextAzaan
 * first cancels the pending alarm. Then, if azaan is enabled and a location is known, it scans
 * today's and tomorrow's times and sets the alarm for the first enabled prayer still in the
 * future.
 */
package androidx.emoji2.text;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.helpers.LibraryHelper;
import app.helpers.PrayerCalculator;
import iLog.SL.R;
import iLog.SL.service.AlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Sets the alarm for the next prayer whose azaan toggle is on, after a location fix and at start.
 */
public final class AzaanScheduler {

	/**
	 * Without the main screen (alarm, widget), takes the saved location and the preferences'
	 * adjustments as SLMain.initViews does. Returns whether a location is known.
	 */
	public static boolean loadLocation(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (LibraryHelper.lastLocation == null)
			LibraryHelper.lastLocation = LibraryHelper.loadSavedLocation(context);
		if (LibraryHelper.prayerAdjustments == null) {
			ArrayList names = new PrayerCalculator().timeNames;
			// keys runs parallel to PrayerCalculator's timeNames; null slots get adjustment 0, and
			// index 7 reuses fajradj.
			String[] keys = { "fajradj", null, "zohradj", "asradj", null, "maghribadj", "ishaadj", "fajradj" };
			LibraryHelper.prayerAdjustments = new HashMap<>();
			for (int x = 0; x < keys.length; x++)
				LibraryHelper.prayerAdjustments.put(names.get(x), keys[x] == null ? 0 : Integer.parseInt(prefs.getString(keys[x], "0")));
		}
		return LibraryHelper.lastLocation != null;
	}

	public static void scheduleNextAzaan(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		// the pending alarm goes; a new one is set only for a prayer still on
		manager.cancel(PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_IMMUTABLE));
		if (!prefs.getBoolean("slEnableAzaan", true) || !loadLocation(context))
			return;
		ArrayList names = new PrayerCalculator().timeNames;
		int method = Integer.parseInt(prefs.getString("calculationMethods", "0"));
		SimpleDateFormat fmt = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
		Calendar now = Calendar.getInstance();
		// Tomorrow is also scanned, so after the day's last prayer the first enabled one of the
		// next day is chosen.
		for (int day = 0; day < 2; day++) {
			ArrayList times = PrayerCalculator.getPrayerTimes(method, day);
			// Only these five indexes are scheduled; their names double as preference keys that
			// must hold "1".
			for (int x : new int[] { 0, 2, 3, 5, 6 }) {
				String name = names.get(x).toString();
				if (!LibraryHelper.getStringPref(context, name).equals("1"))
					continue;
				Calendar at = Calendar.getInstance(), t = Calendar.getInstance();
				try {
					// Times are text in hh:mm a form, such as 05:12 AM; a time that fails to parse
					// is skipped.
					t.setTime(fmt.parse(times.get(x).toString()));
				} catch (Exception e) {
					continue;
				}
				// Only hour and minute come from the parsed time, and the date is today plus day,
				// so 05:12 AM on day 1 becomes tomorrow at 05:12.
				at.add(Calendar.DATE, day);
				at.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
				at.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
				at.set(Calendar.SECOND, 0);
				at.set(Calendar.MILLISECOND, 0);
				// Times at or before now are skipped.
				if (!at.after(now))
					continue;
				intent.putExtra("alarm_message", context.getString(R.string.HandlePrayerTime));
				intent.putExtra("alarm_currentPrayerName", name + " " + times.get(x));
				manager.setExact(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
				LibraryHelper.appendLog(context, "Azaan alarm set: " + name + " " + times.get(x));
				// Returns after the first alarm, because the single PendingIntent holds only one
				// time.
				return;
			}
		}
	}
}
