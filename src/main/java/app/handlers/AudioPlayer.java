package app.handlers;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.ProgressBar;

/**
 * The Books audio player: the MediaPlayer, its state (1 prepared, -1 failed), the loading dialog
 * and the buffering bar.
 */
public final class AudioPlayer {
	public Object mediaPlayer;
	public int state;
	public int progress;
	public ProgressDialog dialog;
	public ProgressBar progressBar;

	/**
	 * After stop and reset the MediaPlayer is idle and needs a new source and prepare before it
	 * plays again.
	 */
	public final void handleCompletion() {
		((MediaPlayer) mediaPlayer).stop();
		((MediaPlayer) mediaPlayer).reset();
	}
}
