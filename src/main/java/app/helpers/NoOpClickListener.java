/*
 * Click listener that stores a position, but its switch has no cases, so every click does nothing.
 */
package app.helpers;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {

    public NoOpClickListener(int i) {
        position = i;
    }
    
    public final int position;

    private final void handleOne(View v) {
    }

    private final void handleTwo(View v) {
    }

    @Override
    public final void onClick(View v) {
        switch (position) {
        }
    }
}
