/*
 * Consumes long presses by returning true, except for poetry (case-insensitive), where returning
 * false lets the view's own long-press handling run.
 */
package app.handlers;

import android.view.View;

import iLog.SL.components.GoEvent;

public final class GoEventLongClickListener implements View.OnLongClickListener {

    public final GoEvent event;

    public GoEventLongClickListener(GoEvent event) {
        this.event = event;
    }

    @Override
    public final boolean onLongClick(View view) {
        return !this.event.bookType.toLowerCase().equals("poetry");
    }
}
