/*
 * Runs mode-specific work when an animation starts or ends, casting the host activity to the
 * screen class that each mode expects. In mode 0 the host is an Actbanner, and a bottom-centred
 * hint toast appears when the animation ends. In mode 1 the host is a Tasbih: its wordView is
 * shown on start and hidden on end. Any other mode treats the host as a YaAliMadad and starts an
 * endless fade on its animatedView once the animation ends. The constructor's mode and host must
 * match, since each case casts the host without checking.
 */
package app.helpers;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import iLog.SL.Actbanner;
import iLog.SL.components.Tasbih;
import iLog.SL.components.YaAliMadad;

public final class AnimationEndListener implements Animation.AnimationListener {
    public final Activity host;
    public final int mode;

    public AnimationEndListener(Activity host, int mode) {
        this.mode = mode;
        this.host = host;
    }
    private final void skipAnimationOne(Animation animation){}
    private final void skipAnimationTwo(Animation animation){}
    private final void skipAnimationThree(Animation animation){}
    private final void skipAnimationFour(Animation animation){}
    private final void skipAnimationFive(Animation animation){}
    @Override
    public final void onAnimationStart(final Animation animation) {
        switch (this.mode) {
            case 0:skipAnimationOne(animation);break;
            case 1: ((Tasbih) host).wordView.setVisibility(View.VISIBLE);break;
            case 2:skipAnimationTwo(animation);break;

        }
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        switch (this.mode) {
            case 0:
                Toast toast = Toast.makeText(((Actbanner)this.host).getApplicationContext(), "Touch or Click to continue..", Toast.LENGTH_SHORT);
                // The toast sits at the bottom, centred horizontally, with a 20-pixel vertical
                // offset from the bottom edge.
                toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 20);
                toast.show();
                break;
            case 1:
                Tasbih tasbih = ((Tasbih)this.host);
                // The word stays visible when the host's pressed flag is set as the animation
                // ends.
                if(!tasbih.pressed)tasbih.wordView.setVisibility(View.INVISIBLE);
                break;
            // Modes 2 and above land here. Each end replaces the host's fadeAnimation with a new
            // fade-in, and REVERSE with an infinite count makes it fade in for one second and out
            // the next, without end.
            default:
                ((YaAliMadad)this.host).fadeAnimation = AnimationUtils.loadAnimation(this.host.getApplicationContext(), android.R.anim.fade_in);
                ((YaAliMadad)this.host).fadeAnimation.setDuration(1000);
                ((YaAliMadad)this.host).fadeAnimation.setRepeatCount(Animation.INFINITE);//Repeat animation indefinitely
                ((YaAliMadad)this.host).fadeAnimation.setRepeatMode(Animation.REVERSE);
                ((YaAliMadad)this.host).animatedView.startAnimation(((YaAliMadad)this.host).fadeAnimation);

        }
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
        switch (this.mode) {
            case 0:skipAnimationThree(animation);
            case 1:skipAnimationFour(animation);
            case 2:skipAnimationFive(animation);
        }
    }
}
