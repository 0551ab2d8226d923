package app.helpers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SlidingDrawer;

import iLog.SL.SLMain;

/**
 * Runs a fade-out over SLMain's backdrop image whenever its sliding drawer closes
 * and hides it.
 */
public final class DrawerCloseAnimator implements SlidingDrawer.OnDrawerCloseListener {

    public final SLMain main;

    public DrawerCloseAnimator(SLMain main) {
        this.main = main;
    }

    @Override
    public void onDrawerClosed() {
        // Same 400 ms duration as the open fade, so both directions match.
        Animation animation = AnimationUtils.loadAnimation(main.getApplicationContext(), android.R.anim.fade_out);
        animation.setDuration(400);
        // The fade runs even though visibility is set to INVISIBLE right after, because an
        // animation started on a view keeps drawing until it ends.
        main.backgroundImage.startAnimation(animation);
        main.backgroundImage.setVisibility(View.INVISIBLE);
    }
}
