/*
 * In mode 0, a double tap records the tap point as the zoom pivot, picks pendingScale and restarts
 * the view's zoomTask through its handler. A double tap while animating is ignored but still
 * consumed, and onDown returns false in that mode.
 */
package app.handlers;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import iLog.SL.components.CustomImageView;

/**
 * Mode 0 zooms a CustomImageView on double tap; other modes keep the default gestures.
 */
public final class ViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final int mode;
    public final View view;

    public ViewGestureListener(View view, int mode) {
        super();
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        View view = this.view;
        switch (mode) {
            case 0:
                // In mode 0 the view must be a CustomImageView, or this cast throws
                // ClassCastException.
                CustomImageView imageView = (CustomImageView) view;
                if (!imageView.animating) {
                    imageView.scaleFactor = 1.0F;
                    imageView.animating = true;
                    imageView.touchStartX = event.getX();
                    imageView.touchStartY = event.getY();
                    // Toggle between the base scale and the double-tap scale
                    if (Math.abs(imageView.currentScale - imageView.minScale) > 0.1) {
                        imageView.pendingScale = imageView.minScale;
                    } else {
                        imageView.pendingScale = imageView.maxScale;
                    }
                    // Removing before posting leaves only one queued zoomTask, even if a stale one
                    // was pending.
                    imageView.handler.removeCallbacks(imageView.zoomTask);
                    imageView.handler.post(imageView.zoomTask);
                }
                return true;
            default:
                return super.onDoubleTap(event);
        }
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        View view = this.view;
        switch (mode) {
            case 0:
                return false;
            default:
                return super.onDown(event);
        }
    }
}
