/*
 * Each start may post a notification, then either vibrates or creates a player from the stored
 * sound index; with no player the service stops at once. Otherwise AzaanPlayback holds the player,
 * this service and an AzaanObserver on system settings, and CompletionListener kind 3 acts when
 * playback ends. onDestroy stops and releases the player and schedules the next azaan, so the next
 * alarm is set whenever the service is destroyed.
 */
package iLog.SL.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.emoji2.text.AzaanScheduler;

import app.handlers.CompletionListener;
import app.handlers.AzaanPlayback;
import iLog.SL.R;
import observers.AzaanObserver;

/**
 * Plays the chosen azaan once, notifying and vibrating as the preferences say, then sets the next
 * alarm.
 */
public class AzaanPlayBackService extends Service {
	public final AzaanPlayback helper = new AzaanPlayback();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A null intent skips only the notification.
		if (prefs.getBoolean("slEnableAzaanNotification", true) && intent != null) {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification.Builder nb = new Notification.Builder(this).setSmallIcon(R.drawable.icon)
					.setContentTitle(intent.getStringExtra("alarm_message")).setContentText(intent.getStringExtra("alarm_currentPrayerName"));
			if (Build.VERSION.SDK_INT >= 26) {
				// Channels exist from API 26, and creating an existing channel again only updates
				// it.
				nm.createNotificationChannel(new NotificationChannel("azaan", "Azaan", NotificationManager.IMPORTANCE_DEFAULT));
				nb.setChannelId("azaan");
			}
			// The fixed id 1 makes each azaan replace the previous notification.
			nm.notify(1, nb.build());
		}
		int ringer = ((AudioManager) getSystemService(AUDIO_SERVICE)).getRingerMode();
		int[] tones = { R.raw.azan1, R.raw.azan2, R.raw.azan3, R.raw.azan4, R.raw.azan5, R.raw.azan6 };
		MediaPlayer player = null;
		// Vibration enabled and ringer silent gives no sound and no vibration. Vibration enabled
		// and vibrate mode gives 2 seconds of vibration. A normal ringer, or vibration disabled,
		// plays the tone at the stored index, by default 2, the third tone.
		if (prefs.getBoolean("slEnableAzaanVib", true) && ringer != AudioManager.RINGER_MODE_NORMAL) {
			if (ringer == AudioManager.RINGER_MODE_VIBRATE)
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(2000);
		} else
			player = MediaPlayer.create(this, tones[prefs.getInt("slAzaanSound", 2)]);
		if (player == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		helper.drawer = player;
		helper.context = this;
		helper.observer = new AzaanObserver(new Handler(), helper);
		getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, (AzaanObserver) helper.observer);
		player.setOnCompletionListener(new CompletionListener(this, 3));
		player.start();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		helper.stopAzaan();
		if (helper.drawer != null)
			((MediaPlayer) helper.drawer).release();
		AzaanScheduler.scheduleNextAzaan(this);
		super.onDestroy();
	}
}
