/*
 * Touch handler for the Books player buttons: mode 0 stops playback, and any other mode toggles
 * play and pause on a finger press only. The play button's tag holds the state, and "paused" means
 * the next press resumes. Resuming starts the MediaPlayer, sets playing and posts progressRunnable
 * after 100 ms on the activity handler; pausing clears playing and removes that callback.
 */
package app.handlers;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import iLog.SL.R;
import iLog.SL.components.Books;

public final class PlayPauseTouchListener implements View.OnTouchListener {
    /**
     * 0 stops; every other value toggles.
     */
    public final int mode;
    public final Books books;

    /**
     * Creates a touch listener for the Books activity.
     * @param books The Activity that owns the views and logic.
     * @param mode An integer to determine the behavior (0 for stop, otherwise play/pause).
     */
    public PlayPauseTouchListener(final Books books, final int mode) {
        this.mode = mode;
        this.books = books;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
            {
                // Stop playback
                books.stopPlayback();
                // This runs for every event of a gesture (down, move and up), so one tap can call
                // stopPlayback more than once.
                return true;
            }

            default:
            {
                // Toggle between play and pause
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (books.audioPlayer == null) {
                        // Returning false when no player exists lets the view handle the touch
                        // itself.
                        return false;
                    }

                    // An empty tag, or a null one shown as "null", counts as playing, so the first
                    // press on a fresh button pauses.
                    final String tag = "" + books.playButton.getTag();
                    final ProgressUpdater progressUpdater = books.progressRunnable;

                    if (tag.equals("paused")) {
                        books.playButton.setTag("");
                        books.playButton.setImageResource(R.drawable.apause);
                        if (books.audioPlayer.mediaPlayer != null) {
                            ((MediaPlayer) books.audioPlayer.mediaPlayer).start();
                        }
                        books.playing = true;
                        // The updater is posted only on resume; it then reposts itself while
                        // books.playing stays true.
                        books.handler.postDelayed(progressUpdater, 100L);
                    } else if (books.audioPlayer != null) {
                        books.playButton.setImageResource(R.drawable.aplay);
                        books.playButton.setTag("paused");

                        Boolean valueOf;
                        // isPlaying can throw when the player is in a bad state; that counts as
                        // not playing, and pause is skipped.
                        try {
                            if (books.audioPlayer.mediaPlayer != null) {
                                valueOf = ((MediaPlayer) books.audioPlayer.mediaPlayer).isPlaying();
                            } else {
                                valueOf = false;
                            }
                        } catch (Exception unused) {
                            valueOf = false;
                        }

                        if (valueOf) {
                            if (books.audioPlayer.mediaPlayer != null) {
                                ((MediaPlayer) books.audioPlayer.mediaPlayer).pause();
                            }
                        }
                        books.playing = false;
                        // Removing the callback stops progress updates at once, instead of waiting
                        // for the updater to see that playing is false.
                        books.handler.removeCallbacks(progressUpdater);
                    }
                }
                // Every event is consumed, including moves and ups that do nothing.
                return true;
            }
        }
    }
}
