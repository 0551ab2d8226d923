/*
 * Seek bar listener for the Books player; only onProgressChanged acts. Each change shows the pause
 * icon while audio plays, seeks the MediaPlayer when the user dragged, and rewrites the title with
 * elapsed and total time. Near the end it stops playback and, with repeat on, skips to the next
 * track.
 */
package app.handlers;

import android.media.MediaPlayer;
import android.text.Html;
import android.widget.SeekBar;

import iLog.SL.R;
import iLog.SL.components.Books;

import java.util.concurrent.TimeUnit;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final Books books;

    public SeekBarListener(final Books books) {
        this.books = books;
    }
    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        final AudioPlayer audioPlayer = books.audioPlayer;
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
        final AudioPlayer audioPlayer = books.audioPlayer;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int i, final boolean z) {
        final AudioPlayer audioPlayer = books.audioPlayer;
        if (audioPlayer != null) {
            MediaPlayer mediaPlayer = (MediaPlayer) audioPlayer.mediaPlayer;
            boolean isPlaying;
            try {
                isPlaying = mediaPlayer != null && mediaPlayer.isPlaying();
            } catch (final Exception unused) {
                isPlaying = false;
            }
            if (isPlaying) {
                books.playButton.setImageResource(R.drawable.apause);
            }
        }
        final AudioPlayer audioPlayer2 = books.audioPlayer;
        // Only user changes (z true) seek, so progress set by the updater does not feed back into
        // the player; no seek happens while paused.
        if (audioPlayer2 != null && z) {
            MediaPlayer mediaPlayer2 = (MediaPlayer) audioPlayer2.mediaPlayer;
            if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
                ((MediaPlayer) audioPlayer2.mediaPlayer).seekTo(i);
            }
        }
        final int max = seekBar.getMax();
        // Minutes plus leftover seconds; e.g. 125000 ms gives "2 min, 5 sec".
        books.audioTitle.setText(Html.fromHtml("<b>" + books.currentTitle + "</b>: <br />" + String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(i), TimeUnit.MILLISECONDS.toSeconds(i) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(i))) + " of " + String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(max), TimeUnit.MILLISECONDS.toSeconds(max) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(max)))));
        // The 200 ms margin is wider than the updater's 20 ms; e.g. a max of 180000 triggers from
        // 179800. The i > 0 check keeps an empty bar with max 0 from firing.
        if (i >= seekBar.getMax() - 200 && i > 0) {
            books.stopPlayback();
            if (books.repeatEnabled) {
                books.skipTrack(1);
            }
        }
    }
}
