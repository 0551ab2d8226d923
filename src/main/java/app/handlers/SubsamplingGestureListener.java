/*
 * Maps gestures on a SubsamplingScaleImageView onto its fields and methods. A double tap, accepted
 * only when q and T are set and w is non-null, installs a new detector in view.H. It then either
 * records the tap and its source point in view fields or passes the source and view points to
 * view.d. A fast, long fling projects the translation a quarter second ahead and animates the
 * center there at the current scale. A confirmed single tap becomes performClick.
 */
package app.handlers;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import iLog.SL.components.SubsamplingScaleImageView;

public final class SubsamplingGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final SubsamplingScaleImageView view;
    public final Context context;

    public SubsamplingGestureListener(SubsamplingScaleImageView view, Context context) {
        super();
        this.view = view;
        this.context = context;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        if (this.view.q && this.view.T && this.view.w != null) {
            Context context = this.context;
            // A new detector with a new listener replaces view.H on every accepted double tap,
            // before either branch runs.
            this.view.H = new GestureDetector(context, new SubsamplingGestureListener(this.view, context));
            if (this.view.r) {
                this.view.L = new PointF(event.getX(), event.getY());
                // Copies w's values, so later changes to view.w leave view.x unchanged.
                this.view.x = new PointF(this.view.w.x, this.view.w.y);
                this.view.v_3 = this.view.u;
                this.view.F = true;
                this.view.D = true;
                // Convert the view focus to source coordinates
                PointF viewFocus = this.view.L;
                PointF sourceFocus = null;
                PointF vTranslate = this.view.w;
                if (vTranslate != null) {
                    float scale = this.view.u;
                    sourceFocus = new PointF((viewFocus.x - vTranslate.x) / scale, (viewFocus.y - vTranslate.y) / scale);
                }
                this.view.O = sourceFocus;
                this.view.P = -1.0F;
                // O cannot be null here, because w was checked as non-null on entry and used to
                // compute it.
                this.view.Q = new PointF(this.view.O.x, this.view.O.y);
                this.view.R = false;
                // This branch reports the event as not consumed.
                return false;
            } else {
                PointF sourceFocus = null;
                PointF vTranslate = this.view.w;
                if (vTranslate != null) {
                    float scale = this.view.u;
                    // Same view-to-source mapping as above: a tap at x 600 with w.x 100 and u 2
                    // gives a source x of 250.
                    sourceFocus = new PointF((event.getX() - vTranslate.x) / scale, (event.getY() - vTranslate.y) / scale);
                }
                this.view.d(sourceFocus, new PointF(event.getX(), event.getY()));
                return true;
            }
        } else {
            // Double taps that fail the checks fall to onDoubleTapEvent, whose
            // SimpleOnGestureListener default returns false.
            return this.onDoubleTapEvent(event);
        }
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Requires more than 50 px of travel and more than 500 px/s on either axis, both events
        // present, and D clear; anything else gets the default behavior.
        if (this.view.p && this.view.T && this.view.w != null && e1 != null && e2 != null && (Math.abs(e1.getX() - e2.getX()) > 50.0F || Math.abs(e1.getY() - e2.getY()) > 50.0F) && (Math.abs(velocityX) > 500.0F || Math.abs(velocityY) > 500.0F) && !this.view.D) {
            PointF vTranslate = this.view.w;
            // Projects the pan by a quarter second of velocity: w.x 0 with velocityX 2000 gives a
            // target x of 500.
            PointF targetTranslate = new PointF(vTranslate.x + velocityX * 0.25F, vTranslate.y + velocityY * 0.25F);
            float targetOriginX = (float) (this.view.getWidth() / 2);
            float targetOriginY = (float) (this.view.getHeight() / 2);
            // Source point that would sit at the view middle after that translation: width 1080,
            // target x 500 and u 2 give (540 - 500) / 2 = 20.
            float targetSCenterX = (targetOriginX - targetTranslate.x) / this.view.u;
            float targetSCenterY = (targetOriginY - targetTranslate.y) / this.view.u;
            ScaleAnimationBuilder builder = new ScaleAnimationBuilder(this.view, new PointF(targetSCenterX, targetSCenterY));
            // Easing 1 must be listed in view.h0, or the fling throws instead of animating.
            if (!SubsamplingScaleImageView.h0.contains(1)) {
                throw new IllegalArgumentException("Unknown easing type: 1");
            }
            builder.easing = 1;
            // With focusOnPoint false, startAnimation skips view.o and uses this center unchanged.
            builder.focusOnPoint = false;
            builder.startAnimation();
            return true;
        } else {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        // performClick's result is ignored, and the tap is always reported consumed.
        this.view.performClick();
        return true;
    }
}
