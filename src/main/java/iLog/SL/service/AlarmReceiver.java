package iLog.SL.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the prayer time alarm (and Test Azaan's) and starts the azaan with its extras.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent play = new Intent(context, AzaanPlayBackService.class);
		// Copies every extra, so alarm_message and alarm_currentPrayerName reach the service
		// unchanged.
		play.putExtras(intent);
		context.startService(play);
	}
}
