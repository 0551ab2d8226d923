/*
 * Holds one scale animation's start and end scale, focus points, easing code, interruptible flag
 * and start time.
 */
package app.handlers;

import android.graphics.PointF;

public final class AnimationState {
    public float startScale;
    public float endScale;
    public PointF startFocus;
    public PointF targetFocus;
    public PointF viewFocusStart;
    public PointF viewFocus;
    public boolean interruptible;
    public int easing;
    public long startTime;
}
