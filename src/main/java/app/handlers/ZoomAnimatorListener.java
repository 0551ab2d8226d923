/*
 * Once a zoom animation ends, pans the image by the left and top offsets that getCenterOffset
 * reports for its current matrix, and does nothing when both are zero. Cancel, start and repeat
 * events are ignored.
 */
package app.handlers;

import android.animation.Animator;
import android.graphics.RectF;

import iLog.SL.components.ImageViewTouchBase;

public final class ZoomAnimatorListener implements Animator.AnimatorListener {
    public final ImageViewTouchBase imageView;

    public ZoomAnimatorListener(final ImageViewTouchBase imageView) {
        this.imageView = imageView;
    }
    @Override
    public final void onAnimationCancel(final Animator animator) {
    }
    @Override
    public final void onAnimationStart(final Animator animator) {
    }
    @Override
    public final void onAnimationRepeat(final Animator animator) {
    }
    @Override
    public final void onAnimationEnd(final Animator animator) {
        final ImageViewTouchBase iv = this.imageView;
        final RectF offset = iv.getCenterOffset(iv.transformMatrix);
        if (offset.left == 0.0f && offset.top == 0.0f) {
            return;
        }
        iv.panBy(offset.left, offset.top);
    }
}
