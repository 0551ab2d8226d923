/*
 * When the player dialog is dismissed, marks the BackgroundLoader's GoEvent as not playing with
 * streamAudio set, then resets, releases and clears its MediaPlayer; the null check makes a second
 * dismiss do nothing to the player.
 */
package app.handlers;

import android.content.DialogInterface;

import app.helpers.BackgroundLoader;
import iLog.SL.components.GoEvent;

public final class PlayerDismissListener implements DialogInterface.OnDismissListener {
    public final BackgroundLoader holder;

    public PlayerDismissListener(final BackgroundLoader holder) {
        this.holder = holder;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        final GoEvent event = (GoEvent) this.holder.target;
        event.streamAudio = true;
        event.playing = false;
        if (event.mediaPlayer != null) {
            event.mediaPlayer.reset();
            ((GoEvent) this.holder.target).mediaPlayer.release();
            ((GoEvent) this.holder.target).mediaPlayer = null;
        }
    }
}
