/*
 * Records the music volume when built. On every change under the observed settings, it compares
 * the current volume with that value, and only a difference stops playback and the service held in
 * helper.context.
 */
package observers;

import android.app.Service;
import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import app.handlers.AzaanPlayback;

/**
 * Stops the azaan when the music volume is changed while it plays.
 */
public final class AzaanObserver extends ContentObserver {
	public final AzaanPlayback helper;
	public final int volume;

	public AzaanObserver(Handler handler, AzaanPlayback helper) {
		super(handler);
		this.helper = helper;
		// helper.context must already be set, as AzaanPlayBackService does before building this.
		volume = ((AudioManager) ((Context) helper.context).getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onChange(boolean selfChange) {
		if (((AudioManager) ((Context) helper.context).getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC) == volume)
			return;
		helper.stopAzaan();
		((Service) helper.context).stopSelf();
	}
}
