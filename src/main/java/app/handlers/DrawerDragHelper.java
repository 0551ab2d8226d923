package app.handlers;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import observers.AzaanObserver;

public final class DrawerDragHelper{

    public Object observer;
    public Object drawer;
    public Object context;
    public int gravity;

    public DrawerDragHelper(final DrawerLayout drawerLayout, int gravity) {

        drawer = drawerLayout;
        context = new androidx.activity.f(this, 13);
        this.gravity = gravity;
    }

    /**
     * Used with drawer holding a MediaPlayer and context a Context, unlike the drawer constructor.
     */
    public void stopAzaan() {
        Log.e("Azaan Stopped", "Stopped");
        MediaPlayer player = (MediaPlayer) drawer;
        if (player != null) {
            player.stop();
        }
        if(this.observer != null) {

            ((Context)this.context).getContentResolver().unregisterContentObserver((AzaanObserver)this.observer);
        }
    }

    /**
     * Left-gravity (3) drawers stay between fully hidden at -width and 0; others between
     * layoutWidth - width and layoutWidth.
     */
    public int clampViewPositionHorizontal(View view, int left) {
        if(((DrawerLayout)drawer).checkDrawerViewAbsoluteGravity(view, 3)) {
            left = Math.max(-view.getWidth(), Math.min(left, 0));
        }
        else {
            DrawerLayout drawerLayout = (DrawerLayout)this.drawer;
            int drawerLayoutWidth = drawerLayout.getWidth();
            left = Math.max(drawerLayoutWidth - view.getWidth(), Math.min(left, drawerLayoutWidth));
        }

        return left;
    }

    /**
     * slideX is the visible fraction: a 300 pixel left drawer at left -150 gives (-150 + 300) /
     * 300 = 0.5.
     */
    public void applyDrawerOffset(View view, int left) {
        int drawerLayoutWidth = view.getWidth();
        DrawerLayout dl = (DrawerLayout)this.drawer;
        float slideX =  !dl.checkDrawerViewAbsoluteGravity(view, 3) ?
                ((float)(dl.getWidth() - left)) : ((float)(left + drawerLayoutWidth));
        slideX /= ((float)drawerLayoutWidth);
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams)view.getLayoutParams();
        if(slideX != layoutParams.onScreen) {
            layoutParams.onScreen = slideX;
        }

        // A fully closed drawer is set invisible so it takes no touches.
        int visibility = slideX == 0f ? 4 : 0;
        view.setVisibility(visibility);
        dl.invalidate();
    }

    public DrawerDragHelper() {}
}
