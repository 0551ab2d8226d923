/*
 * Mirrors a MediaPlayer's buffering percent on the progress bar of the AudioPlayer held as the
 * download task's target, and hides the bar once it is full. The target must be an AudioPlayer or
 * the cast throws.
 */
package app.handlers;

import android.media.MediaPlayer;
import android.widget.ProgressBar;

import app.helpers.DriveDownloadTask;

public final class PlayerBufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    public final DriveDownloadTask holder;

    public PlayerBufferingListener(DriveDownloadTask holder) {
        super();
        this.holder = holder;
    }



    public final void onBufferingUpdate(MediaPlayer mp, int percent) {

        (((AudioPlayer) holder.target).progressBar).setProgress(percent);
        // Percent runs from 0 to 100; with a bar maximum of 100, it hides (4 is INVISIBLE) once
        // buffering reports 100.
        if ((((AudioPlayer) holder.target).progressBar).getProgress()
                >= (((AudioPlayer) holder.target).progressBar).getMax()) {
            (((AudioPlayer) holder.target).progressBar).setVisibility(4);
        }

    }

}
