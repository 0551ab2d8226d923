/*
 * Pairs a scale factor with a point; the scale can be reassigned but the point reference is fixed.
 */
package app.handlers;

import android.graphics.PointF;

public final class ScaledPoint {

    public float scale;
    public final PointF point;

    public ScaledPoint(float scale, PointF point) {
        this.scale = scale;
        this.point = point;
    }
}
