package app.handlers;

import android.media.MediaPlayer;
import android.widget.ProgressBar;

import app.helpers.BackgroundTask;

public final class PlayerBufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    public final BackgroundTask holder;

    public PlayerBufferingListener(BackgroundTask holder) {
        super();
        this.holder = holder;
    }



    /**
     * Mirrors the buffering percent on the progress bar and hides it once it reaches the bar's
     * maximum.
     */
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {

        (((ProgressBar) ((DrawerDragHelper) holder.target).context)).setProgress(percent);
        if ((((ProgressBar) ((DrawerDragHelper) holder.target).context)).getProgress()
                >= (((ProgressBar) ((DrawerDragHelper) holder.target).context)).getMax()) {
            (((ProgressBar) ((DrawerDragHelper) holder.target).context)).setVisibility(4);
        }

    }

}
