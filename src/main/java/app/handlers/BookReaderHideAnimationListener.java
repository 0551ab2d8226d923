/*
 * Finishes the reader's panel slide-outs by making a panel invisible: mode 0 hides the main menu
 * panel and any other mode hides the second panel. INVISIBLE keeps the panel's layout space, so
 * the surrounding views do not shift. Start and repeat events do nothing.
 */
package app.handlers;

import android.view.View;
import android.view.animation.Animation;

import iLog.SL.R;
import iLog.SL.components.BookReader;

public final class BookReaderHideAnimationListener implements Animation.AnimationListener {

    public final BookReader reader;
    public final int mode;

    public BookReaderHideAnimationListener(BookReader reader, int mode) {
        this.mode = mode;
        this.reader = reader;
    }

    @Override
    public final void onAnimationEnd(Animation arg0) {
        switch (mode) {
            case 0:
                this.reader.findViewById(R.id.content2).setVisibility(View.INVISIBLE);
                break;
            default:
                this.reader.findViewById(R.id.content3).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation arg0) {
        switch (mode) {

        }
    }

    @Override
    public final void onAnimationStart(Animation arg0) {
        switch (mode) {
        }
    }
}
