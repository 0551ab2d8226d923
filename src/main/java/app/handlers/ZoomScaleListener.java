package app.handlers;

import android.view.ScaleGestureDetector;

import iLog.SL.components.ImageViewTouch;

/**
 * Pinch handler that zooms an ImageViewTouch around the gesture's focus point. While scaling is
 * enabled, the first onScale call, and any call where the span did not change, only mark the
 * gesture as started. Later calls set userScaled and zoom to the current scale times the factor,
 * clamped between minScale minus 0.1 and maxScale.
 */
public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ImageViewTouch imageView;
    public boolean started = false;

    public ZoomScaleListener(final ImageViewTouch imageViewTouch) {
        this.imageView = imageViewTouch;
    }

    @Override
    public final boolean onScale(final ScaleGestureDetector detector) {
        final float factor = detector.getScaleFactor();
        final float currentSpan = detector.getCurrentSpan() - detector.getPreviousSpan();

        final ImageViewTouch iv = this.imageView;
        final float targetScale = iv.getScale(iv.transformMatrix) * factor;

        if (iv.scaleEnabled) {
            // The first scale event only marks the gesture as started
            if (!started || currentSpan == 0) {
                if (!started) started = true;
                return true;
            }
            iv.userScaled = true;
            // Example: scale 1.0, factor 0.8, min 1.0 and max 3.0 give max(0.8, 0.9) = 0.9, which
            // is under 3.0, so the image zooms to 0.9.
            iv.zoomTo(Math.min(iv.getMaxScale(), Math.max(targetScale, iv.getMinScale() - 0.1f)), detector.getFocusX(), detector.getFocusY());
            iv.invalidate();
            return true;
        }
        // With scaling disabled the event is still consumed.
        return true;
    }
}
