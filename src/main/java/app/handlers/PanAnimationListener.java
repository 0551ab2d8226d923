package app.handlers;

import android.animation.ValueAnimator;

import iLog.SL.components.ImageViewTouchBase;

/**
 * Turns two absolute animator values into step deltas, because panBy moves relative to the current
 * position.
 */
public final class PanAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final ImageViewTouchBase imageView;
    public final ValueAnimator xAnimator;
    public final ValueAnimator yAnimator;
    public float lastX;
    public float lastY;

    /**
     * Creates a listener that pans by the change of both animators.
     * @param imageView The ImageViewTouchBase object to be panned.
     * @param xAnimator The animator for the X-axis values.
     * @param yAnimator The animator for the Y-axis values.
     */
    public PanAnimationListener(final ImageViewTouchBase imageView, final ValueAnimator xAnimator, final ValueAnimator yAnimator) {
        this.imageView = imageView;
        this.xAnimator = xAnimator;
        this.yAnimator = yAnimator;
        // Both animators have to start from 0, or the first update jumps by their starting value.
        this.lastX = 0.0f;
        this.lastY = 0.0f;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animator) {
        // The values are read from the two stored animators, not from the one that fired, so both
        // axes advance on each update.
        final float currentX = (float) xAnimator.getAnimatedValue();
        final float currentY = (float) yAnimator.getAnimatedValue();

        final double dx = currentX - lastX;
        final double dy = currentY - lastY;

        imageView.panBy(dx, dy);

        lastX = currentX;
        lastY = currentY;
    }
}
