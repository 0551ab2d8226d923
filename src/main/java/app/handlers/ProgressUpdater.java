/*
 * A Runnable posted on the Books activity's handler. Action 0 scrolls the list to currentIndex and
 * plays that row, passing the label's tag and the row's tag to playAudio. Any other action is the
 * progress loop: it reads audioPlayer.state, updates the seek bar, stops near the end, and reposts
 * itself every 100 ms while books.playing stays true.
 */
package app.handlers;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import iLog.SL.R;
import iLog.SL.components.Books;

public final class ProgressUpdater implements Runnable {
    public final int action;
    public final Books books;


    public ProgressUpdater(final Books books, final int action) {
        this.action = action;
        this.books = books;
    }

    @Override
    public final void run() {
        switch (this.action) {

            case 0:
            {
                // Select the current item and play it
                books.listView.setSelection(books.currentIndex);

                final View childView = Books.getChildView(books.currentIndex, books.listView);
                final TextView textView = childView.findViewById(R.id.label);

                books.playAudio("" + textView.getTag(), "" + childView.getTag());
                break;
            }

            default:
            {
                // Update the seek bar while audio plays
                int duration = 0;

                // State -1 is an error: playback stops and the loop ends because playing is
                // cleared. State 1 updates progress; any other state only reposts.
                if (books.audioPlayer.state == -1) {
                    Toast.makeText(books.getApplicationContext(), "Error loading ...", Toast.LENGTH_SHORT).show();
                    books.stopPlayback();
                    books.playing = false;
                } else if (books.audioPlayer.state == 1) {
                    if (books.audioPlayer.mediaPlayer != null) {
                        duration = ((MediaPlayer) books.audioPlayer.mediaPlayer).getDuration();
                    } else {
                        duration = 0;
                    }

                    // The max only ever grows, so a briefly smaller duration never shrinks the
                    // bar.
                    if (books.seekBar.getMax() < duration) {
                        books.seekBar.setMax(duration);
                    }

                    int currentPosition = 0;
                    final MediaPlayer mediaPlayer = (MediaPlayer) books.audioPlayer.mediaPlayer;
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        currentPosition = ((MediaPlayer) books.audioPlayer.mediaPlayer).getCurrentPosition();
                    }

                    // Progress only moves forward: a position below playStartTime, such as 0 while
                    // paused, is ignored.
                    if (currentPosition >= books.playStartTime) {
                        books.seekBar.setProgress(currentPosition);
                        books.playStartTime = currentPosition;
                    }

                    // Playback ends within 20 ms of the bar's max once a duration is known; e.g. a
                    // max of 180000 stops at 179980.
                    if (currentPosition >= books.seekBar.getMax() - 20 && duration > 0) {
                        books.playing = false;
                        books.stopPlayback();
                    }
                }

                if (books.playing) {
                    books.handler.postDelayed(this, 100L);
                }
                break;
            }
        }
    }
}
