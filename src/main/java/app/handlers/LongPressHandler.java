/*
 * Turns a Handler message whose what is 1 into a long click on the view, but only while view.V
 * holds an OnLongClickListener. Before performLongClick, view.G is set to 0, and the static calls
 * a and b bracket the click.
 */
package app.handlers;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import iLog.SL.components.SubsamplingScaleImageView;

public final class LongPressHandler implements Handler.Callback {
    public final SubsamplingScaleImageView view;

    public LongPressHandler(SubsamplingScaleImageView view) {
        this.view = view;
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (message.what == 1) {
            SubsamplingScaleImageView view = this.view;
            View.OnLongClickListener listener = view.V;
            if (listener != null) {
                view.G = 0;
                SubsamplingScaleImageView.a(view, listener);
                view.performLongClick();
                SubsamplingScaleImageView.b(view);
            }
        }
        // Returning true tells the Handler that the message was handled, even when it was ignored.
        return true;
    }
}
