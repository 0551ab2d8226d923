/*
 * Stops a MediaPlayer and, when an observer has been assigned, unregisters it from the content
 * resolver of the object held in context. stopAzaan casts drawer to MediaPlayer and context to
 * Context, so those fields must already hold such objects when it is called.
 */
package app.handlers;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import androidx.drawerlayout.widget.DrawerLayout;
import observers.AzaanObserver;

public final class AzaanPlayback{

    public Object observer;
    public Object drawer;
    public Object context;
    public int gravity;

    public AzaanPlayback(final DrawerLayout drawerLayout, int gravity) {

        drawer = drawerLayout;
        context = new androidx.activity.ScreenRunnable(this, 13);
        this.gravity = gravity;
    }

    public void stopAzaan() {
        Log.e("Azaan Stopped", "Stopped");
        MediaPlayer player = (MediaPlayer) drawer;
        if (player != null) {
            player.stop();
        }
        // The observer field is only set from outside this class, so the unregister step is
        // skipped when nothing assigned it.
        if(this.observer != null) {

            ((Context)this.context).getContentResolver().unregisterContentObserver((AzaanObserver)this.observer);
        }
    }

    public AzaanPlayback() {}
}
