/*
 * On each animation frame, zooms the image to the animator's current value around the focus point
 * fixed at construction; the animator must produce Float values, or the cast fails.
 */
package app.handlers;

import android.animation.ValueAnimator;

import iLog.SL.components.ImageViewTouchBase;

public final class ScaleAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final ImageViewTouchBase imageView;
    public final float focusX;
    public final float focusY;

    public ScaleAnimationListener(final ImageViewTouchBase imageView, final float focusX, final float focusY) {
        this.imageView = imageView;
        this.focusX = focusX;
        this.focusY = focusY;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animator) {
        final float animatedValue = (Float) animator.getAnimatedValue();
        imageView.zoomTo(animatedValue, this.focusX, this.focusY);
    }
}
