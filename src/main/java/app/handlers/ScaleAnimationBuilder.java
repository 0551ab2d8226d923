/*
 * Collects a target scale and source focus, then startAnimation builds a fresh AnimationState from
 * them and stores it in view.S, replacing whatever was there. Constructors default to easing 2,
 * interruptible and focusOnPoint, and callers may change the mutable fields before starting. The
 * scale is clamped first; when focusOnPoint is set, the focus goes through view.o and is turned
 * back into a source center. An optional view focus changes the final viewFocus through view.g.
 */
package app.handlers;

import android.graphics.PointF;

import iLog.SL.components.SubsamplingScaleImageView;

public final class ScaleAnimationBuilder {
    public final SubsamplingScaleImageView view;
    public final float scale;
    public final PointF focus;
    public final PointF viewFocus;
    public int easing;
    public boolean interruptible;
    public boolean focusOnPoint;

    /**
     * Takes view.u as the target scale, so only the focus changes unless clamping in
     * startAnimation alters it.
     */
    public ScaleAnimationBuilder(SubsamplingScaleImageView view, PointF focus) {
        this.view = view;
        this.easing = 2;
        this.interruptible = true;
        this.focusOnPoint = true;
        this.scale = view.u;
        this.focus = focus;
        this.viewFocus = null;
    }

    public ScaleAnimationBuilder(SubsamplingScaleImageView view, float scale, PointF focus) {
        this.view = view;
        this.easing = 2;
        this.interruptible = true;
        this.focusOnPoint = true;
        this.scale = scale;
        this.focus = focus;
        this.viewFocus = null;
    }

    public ScaleAnimationBuilder(SubsamplingScaleImageView view, float scale, PointF focus, PointF viewFocus) {
        this.view = view;
        this.easing = 2;
        this.interruptible = true;
        this.focusOnPoint = true;
        this.scale = scale;
        this.focus = focus;
        this.viewFocus = viewFocus;
    }

    public final void startAnimation() {
        SubsamplingScaleImageView view = this.view;
        AnimationState oldState = view.S;
        // Center of the area inside the padding, in view pixels; for example, width 1080 with 40
        // px padding on each side gives 40 + 1000 / 2 = 540.
        int centerX = view.getPaddingLeft() + (view.getWidth() - view.getPaddingRight() - view.getPaddingLeft()) / 2;
        int centerY = view.getPaddingTop() + (view.getHeight() - view.getPaddingBottom() - view.getPaddingTop()) / 2;
        // The lower bound view.i() is applied before the upper bound view.i, so if the first
        // exceeds the second the result is view.i.
        float targetScale = Math.max(view.i(), this.scale);
        targetScale = Math.min(view.i, targetScale);
        PointF targetSCenter = this.focus;
        if (this.focusOnPoint) {
            // Turn the translation returned for the requested center back into a source center
            PointF limitedTranslate = view.o(targetSCenter.x, targetSCenter.y, targetScale);
            // Inverts translate = center - source × scale: center 540, translate -460 and scale 2
            // give a source x of (540 + 460) / 2 = 500.
            targetSCenter = new PointF((centerX - limitedTranslate.x) / targetScale, (centerY - limitedTranslate.y) / targetScale);
        }
        AnimationState animation = new AnimationState();
        animation.interruptible = true;
        animation.easing = 2;
        // startTime is written again at 272 and 296, and the last write is the value that stays.
        animation.startTime = System.currentTimeMillis();
        view.S = animation;
        animation.startScale = view.u;
        animation.endScale = targetScale;
        animation.startTime = System.currentTimeMillis();
        animation = view.S;
        // Uses the full view size, not the padded center, and the integer division drops half a
        // pixel on odd sizes.
        float viewCenterX = view.getWidth() / 2;
        float viewCenterY = view.getHeight() / 2;
        PointF vTranslate = view.w;
        PointF startFocus = null;
        if (vTranslate != null) {
            float currentScale = view.u;
            // Source point = (view point - w) / u; startFocus stays null when view.w is null.
            startFocus = new PointF((viewCenterX - vTranslate.x) / currentScale, (viewCenterY - vTranslate.y) / currentScale);
        }
        animation.startFocus = startFocus;
        animation = view.S;
        animation.targetFocus = targetSCenter;
        float targetX = targetSCenter.x;
        float targetY = targetSCenter.y;
        PointF viewFocusStart = null;
        if (view.w != null) {
            viewFocusStart = new PointF(view.m(targetX), view.n(targetY));
        }
        animation.viewFocusStart = viewFocusStart;
        // The animation's final view focus is the padded center computed at the start.
        view.S.viewFocus = new PointF(centerX, centerY);
        animation = view.S;
        animation.interruptible = this.interruptible;
        animation.easing = this.easing;
        animation.startTime = System.currentTimeMillis();

        if (this.viewFocus != null) {
            // Depends on startFocus being non-null, which holds only when view.w was non-null
            // above.
            PointF sourceStart = view.S.startFocus;
            float translateX = this.viewFocus.x - sourceStart.x * targetScale;
            float translateY = this.viewFocus.y - sourceStart.y * targetScale;
            PointF vTranslateForSCenter = new PointF(translateX, translateY);
            view.g(true, new ScaledPoint(targetScale, vTranslateForSCenter));
            animation = view.S;
            // Any shift that view.g makes to vTranslateForSCenter carries into the final view
            // focus; if it leaves the point unchanged, this.viewFocus is used as given.
            float focusX = vTranslateForSCenter.x - translateX + this.viewFocus.x;
            float focusY = vTranslateForSCenter.y - translateY + this.viewFocus.y;
            animation.viewFocus = new PointF(focusX, focusY);
        }

        view.invalidate();
    }
}
