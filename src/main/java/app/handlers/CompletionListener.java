/*
 * One MediaPlayer completion callback is shared by several owners, and the action number chosen at
 * construction says what target is and so which cast and cleanup run when a track ends. Actions 0
 * to 4 stop and reset a player, close an activity, stop a service or hand off to AudioPlayer; any
 * other number treats target as an ActivityRef. A wrong pairing of target and action throws
 * ClassCastException at completion time, not at construction.
 */
package app.handlers;

import android.media.MediaPlayer;

import app.helpers.BackgroundLoader;
import app.helpers.DriveDownloadTask;
import app.tasks.ActivityRef;
import iLog.SL.components.GoEvent;
import iLog.SL.components.YaAliMadad;
import iLog.SL.service.AzaanPlayBackService;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final int action;
    /**
     * Its type must match action: BackgroundLoader for 0, DriveDownloadTask for 1, YaAliMadad for
     * 2, AzaanPlayBackService for 3, AudioPlayer for 4, ActivityRef otherwise.
     */
    public final Object target;

    /**
     * Creates a listener whose behaviour on completion depends on {@code action}.
     * @param target The object acted on when playback completes.
     * @param action An identifier for the type of behavior.
     */
    public CompletionListener(final Object target, final int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onCompletion(final MediaPlayer mp) {
        switch (action) {
            case 0: // From BackgroundLoader
                final BackgroundLoader loader = (BackgroundLoader) target;
                final GoEvent event = (GoEvent) loader.target;
                // The event flags are set first, so the event reads as not playing with
                // streamAudio set; the player is then stopped and reset, not released.
                event.streamAudio = true;
                event.playing = false;
                event.mediaPlayer.stop();
                ((GoEvent) loader.target).mediaPlayer.reset();
                break;

            case 1: // From DriveDownloadTask
                final DriveDownloadTask task = (DriveDownloadTask) target;
                ((MediaPlayer) ((AudioPlayer) task.target).mediaPlayer).stop();
                ((MediaPlayer) ((AudioPlayer) task.target).mediaPlayer).reset();
                break;

            case 2: // From YaAliMadad
                ((YaAliMadad) target).finish();
                break;

            case 3: // From AzaanPlayBackService
                ((AzaanPlayBackService) target).stopSelf();
                break;

            case 4: // From AudioPlayer
                ((AudioPlayer) target).handleCompletion();
                break;

            default:
                final ActivityRef ref = (ActivityRef) target;
                // A cancelled ActivityRef leaves its activity open.
                if (!ref.isCancelled()) {
                    ref.activity.finish();
                }
                break;
        }
    }
}
