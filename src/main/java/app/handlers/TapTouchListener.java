/*
 * Detects short taps on the article view and uses them to close whichever menu panel is open. The
 * press time is stored on ACTION_DOWN and compared on ACTION_UP. Every path returns false, so the
 * view still gets and handles all touch events itself.
 */
package app.handlers;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import iLog.SL.R;
import iLog.SL.components.GoEvent;

import java.util.Calendar;

public final class TapTouchListener implements View.OnTouchListener {

    public final GoEvent event;
    /**
     * Time of the last ACTION_DOWN in milliseconds, read on the next ACTION_UP.
     */
    public long pressTime;

    public TapTouchListener(GoEvent event) {
        this.event = event;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.pressTime = Calendar.getInstance().getTimeInMillis();
                return false;
            }
            case MotionEvent.ACTION_UP: {
                // A short press counts as a tap that closes the open menu
                if (Calendar.getInstance().getTimeInMillis() - this.pressTime < 150) {
                    // Example: a down at 1000 ms and an up at 1120 ms gives 120, which is below
                    // 150 and counts as a tap; an up at 1200 ms gives 200 and falls through to
                    // default.
                    LinearLayout menu1 = this.event.findViewById(R.id.content2);
                    LinearLayout menu2 = this.event.findViewById(R.id.content3);
                    // The main panel is closed first, and the second panel only when the main one
                    // is not open, so one tap closes at most one panel.
                    if (this.event.fromLocal) {
                        menu1.startAnimation(this.event.slideOutAnim);
                        this.event.fromLocal = false;
                    } else if (this.event.contentCached) {
                        menu2.startAnimation(this.event.slideOutOptAnim);
                        this.event.contentCached = false;
                    }
                    return false;
                }
            }
            // A long press reaches here from ACTION_UP and changes no panel.
            default:
                return false;
        }
    }
}
