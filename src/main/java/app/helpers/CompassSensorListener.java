package app.helpers;

import android.graphics.Matrix;
import android.hardware.SensorListener;

import iLog.SL.QiblaCompass;
import iLog.SL.components.QiblaCompassView;

public final class CompassSensorListener implements SensorListener {

    public CompassSensorListener(QiblaCompass comp) {
        compass = comp;
    }

    public final QiblaCompass compass;
  
    @Override
    public final void onAccuracyChanged(int sensor, int accuracy) {}

    @Override
    public final void onSensorChanged(int sensor, float[] values) {
        // Set the view direction
        float direction = values[0];
        // values[0] is the azimuth in degrees.
        QiblaCompassView view = compass.compassView;
        float qiblaDirection = compass.qiblaDirection;
        view.direction = direction;
        view.qiblaAngle = qiblaDirection;
        // Rotate the needle around its base and move it to the dial centre
        (view.needleMatrix = new Matrix()).postRotate(-qiblaDirection, view.needleBitmap.getWidth() * 0.5F,
                view.needleBitmap.getHeight());
        // Works on the Matrix created just above, so rotation and translation don't accumulate
        // across events. The pivot is the bitmap's bottom centre.
        view.needleMatrix.postTranslate(view.centerX - view.needleBitmap.getWidth() * 0.5F,
                view.centerY - view.needleBitmap.getHeight() + 5.0F);
        view.invalidate();
    }
}
