package app.handlers;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import iLog.SL.components.CustomImageView;
import iLog.SL.components.ImageViewTouch;
import iLog.SL.components.ImageViewTouchBase;

/**
 * Mode 0 expects a CustomImageView, and the other branches cast to ImageViewTouch. A mismatched
 * mode and view fail with ClassCastException.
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
                CustomImageView imageView = (CustomImageView) view;
                // Taps during a running animation are ignored. The zoom focus is the tap point.
                if (!imageView.isAnimating) {
                    imageView.scaleFactor = 1.0F;
                    imageView.isAnimating = true;
                    imageView.focusX = event.getX();
                    imageView.focusY = event.getY();
                    // Toggle between the base scale and the double-tap scale
                    if (Math.abs(imageView.currentScale - imageView.baseScale) > 0.1) {
                        imageView.targetScale = imageView.baseScale;
                    } else {
                        imageView.targetScale = imageView.doubleTapScale;
                    }
                    // Removing before posting keeps only one scale runnable queued.
                    imageView.handler.removeCallbacks(imageView.scaleRunnable);
                    imageView.handler.post(imageView.scaleRunnable);
                }
                return true;
            default:
                int flags = ImageViewTouchBase.D;
                ImageViewTouch touch = ((ImageViewTouch) view);
                if (touch.J) {
                    touch.g = true;
                    float scale = touch.g(touch.c);
                    // Adds the fixed step E to the current scale and wraps to f() past e(). The
                    // result is then clamped into the range from f() to e().
                    float targetScale = scale + touch.E;
                    if (targetScale > touch.e()) {
                        targetScale = touch.f();
                    }

                    targetScale = Math.min(touch.e(), Math.max(targetScale, touch.f()));
                    float x = event.getX();
                    float y = event.getY();
                    long duration = touch.r;
                    ((ImageViewTouch) view).o(targetScale, x, y, duration);
                }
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
                int flags = ImageViewTouchBase.D;
                ImageViewTouch touch = (ImageViewTouch) view;

                // A touch-down cancels a running fling animation, so the finger takes over from
                // the current position.
                if (touch.B != null) {
                    touch.B.cancel();
                    touch.B = null;
                }
                return !touch.q;
        }
    }

    @Override
    public boolean onFling(MotionEvent env1, MotionEvent env2, float velocityX, float velocityY) {
        switch (mode) {
            case 1:
                ImageViewTouch touch = (ImageViewTouch) view;
                // A fling needs single-pointer events, no pinch in progress, and at least 150 ms
                // since M.
                if (touch.L && env1 != null && env2 != null && env1.getPointerCount() <= 1 && env2.getPointerCount() <= 1 && !touch.F.isInProgress() && SystemClock.uptimeMillis() - touch.M > 150L) {
                    boolean panEnabled;
                    // Panning is allowed when the scale is above 1, or when the mapped image
                    // rectangle does not fit inside z.
                    if (touch.g(touch.c) > 1.0F) {
                        panEnabled = true;
                    } else {
                        Matrix m = touch.d(touch.c);
                        m.mapRect(touch.w, touch.v);
                        panEnabled = !touch.z.contains(touch.w);
                    }
                    // Velocity must exceed 4 times s on either axis. Distance is view size ×
                    // multiplier × velocity / t, with the multiplier clamped to 2–3 (scale 5 gives
                    // 2.5).
                    if (panEnabled && (Math.abs(velocityX) > (float) (touch.s * 4) || Math.abs(velocityY) > (float) (touch.s * 4))) {
                        float multiplier = Math.min(Math.max(2.0F, touch.g(touch.c) / 2.0F), 3.0F);

                        float distanceX = touch.getWidth() * multiplier * (velocityX / touch.t);
                        float distanceY = touch.getHeight() * multiplier * (velocityY / touch.t);
                        touch.g = true;
                        double hypotenuse = Math.sqrt(Math.pow(distanceY, 2.0) + Math.pow(distanceX, 2.0));
                        // Duration is a fifth of the travel in ms, clamped to 300–800: 2000 pixels
                        // gives 400 ms.
                        long dur = (long) Math.min(Math.max(300.0, hypotenuse / 5.0), 800.0);
                        ValueAnimator animatorX = ValueAnimator.ofFloat(0.0F, distanceX).setDuration(dur);
                        ValueAnimator animatorY = ValueAnimator.ofFloat(0.0F, distanceY).setDuration(dur);
                        // Any earlier fling is cancelled first so only one AnimatorSet is held in
                        // B.
                        if (touch.B != null) {
                            touch.B.cancel();
                            touch.B = null;
                        }
                        touch.B = new AnimatorSet();
                        touch.B.playTogether(animatorX, animatorY);
                        touch.B.setDuration(dur);
                        touch.B.setInterpolator(new DecelerateInterpolator());
                        touch.B.start();
                        // Only animatorY carries the update listener, and it is given both
                        // animators.
                        animatorY.addUpdateListener(new PanAnimationListener(touch, animatorX, animatorY));
                        touch.B.addListener(new ZoomAnimatorListener(touch));
                        touch.postInvalidate();
                        return true;
                    }
                }

                return false;
            default:
                return super.onFling(env1, env2, velocityX, velocityY);
        }
    }

    @Override
    public void onLongPress(MotionEvent event) {
        switch (mode) {
            case 1:
                ImageViewTouch touch = (ImageViewTouch) view;
                // Long presses are ignored during a pinch.
                if (touch.isLongClickable() && !touch.F.isInProgress()) {
                    touch.setPressed(true);
                    touch.performLongClick();
                }
                break;
            default:
                super.onLongPress(event);
        }
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        switch (mode) {
            case 1:
                ImageViewTouch touch = (ImageViewTouch) view;
                if (touch.L && event1 != null && event2 != null && event1.getPointerCount() <= 1 && event2.getPointerCount() <= 1 && !touch.F.isInProgress()) {
                    boolean panEnabled;
                    if (touch.g(touch.c) > 1.0F) {
                        panEnabled = true;
                    } else {
                        Matrix m = touch.d(touch.c);
                        m.mapRect(touch.w, touch.v);
                        panEnabled = !touch.z.contains(touch.w);
                    }
                    if (panEnabled) {
                        touch.g = true;
                        // onScroll distances are previous minus current position, so they are
                        // negated to move the image with the finger.
                        touch.j(-distanceX, -distanceY);
                        touch.invalidate();
                        return true;
                    }
                }

                return false;
            default:
                return super.onScroll(event1, event2, distanceX, distanceY);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        switch (mode) {
            case 1:
                int flags = ImageViewTouch.N;
                return true;
            default:
                return super.onSingleTapConfirmed(event);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        switch (mode) {
            case 1:
                return !((ImageViewTouch) view).q;
            default:
                return super.onSingleTapUp(event);
        }

    }
}
