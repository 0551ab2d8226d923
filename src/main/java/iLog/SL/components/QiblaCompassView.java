/*
 * Rotates the canvas by -direction about the centre from onSizeChanged, then draws a white circle,
 * a red N and the needle bitmap through needleMatrix. The needle is drawn on the rotated canvas,
 * so it turns with the dial as well as by its matrix.
 */
package iLog.SL.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dial turned by the heading (direction) so north stays north, with the needle drawn by
 * needleMatrix, which CompassSensorListener sets.
 */
public class QiblaCompassView extends View {

	public float direction, qiblaAngle, centerX, centerY;
	public Matrix needleMatrix = new Matrix();
	/**
	 * A 10 by 120 pixel bitmap, filled green in the constructor, serves as the needle.
	 */
	public Bitmap needleBitmap = Bitmap.createBitmap(10, 120, Bitmap.Config.ARGB_8888);
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public QiblaCompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		needleBitmap.eraseColor(Color.GREEN);
		paint.setTextSize(36);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		centerX = w / 2f;
		centerY = h / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For a 400 by 600 view the centre is (200, 300) and r = 200 × 0.9 = 180.
		float r = Math.min(centerX, centerY) * 0.9f;
		canvas.rotate(-direction, centerX, centerY);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(centerX, centerY, r, paint);
		paint.setColor(Color.RED);
		// The baseline of the N sits 40 pixels below the top of the circle.
		canvas.drawText("N", centerX, centerY - r + 40, paint);
		canvas.drawBitmap(needleBitmap, needleMatrix, null);
	}
}
