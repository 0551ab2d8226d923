package app.helpers;

import android.media.MediaPlayer;

/**
 * No-op OnCompletionListener for a MediaPlayer.
 */
public final class NoopCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public void onCompletion(MediaPlayer player) {
    }
}
