/*
 * Fades SLMain's backdrop image in over 400 ms and makes it visible each time the sliding drawer
 * opens.
 */
package app.helpers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SlidingDrawer;

import iLog.SL.SLMain;

/**
 * Runs a fade-in over SLMain's backdrop image whenever its sliding drawer opens.
 */
public final class DrawerOpenAnimator implements SlidingDrawer.OnDrawerOpenListener {

    public final SLMain main;

    public DrawerOpenAnimator(SLMain main) {
        this.main = main;
    }

    @Override
    public void onDrawerOpened() {
        Animation animation = AnimationUtils.loadAnimation(main.getApplicationContext(), android.R.anim.fade_in);
        animation.setDuration(400);
        main.backgroundImage.startAnimation(animation);
        // Set in the same pass as startAnimation, so the fade runs on the now visible image.
        main.backgroundImage.setVisibility(View.VISIBLE);
    }
}
