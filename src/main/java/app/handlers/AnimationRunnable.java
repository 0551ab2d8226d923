package app.handlers;

import iLog.SL.components.CustomImageView;

/**
 * Reposts itself on the view's handler until the matrix reaches the target translation (mode 0) or
 * the target scale (any other mode).
 */
public final class AnimationRunnable implements Runnable {
    // 0: translate animation, otherwise scale animation
    public final int mode;
    public final CustomImageView view;

    public AnimationRunnable(CustomImageView customImageView, int mode) {
        this.mode = mode;
        this.view = customImageView;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                CustomImageView imageView = this.view;
                // Within 5 pixels on both axes, the translation snaps to the target and stops.
                // Otherwise it moves 30% of the remaining gap every 25 ms, so a 100-pixel gap
                // shrinks to 70, then 49.
                if (Math.abs(imageView.targetX - imageView.currentX) < 5.0F && Math.abs(imageView.targetY - imageView.currentY) < 5.0F) {
                    imageView.isAnimating = false;
                    imageView.handler.removeCallbacks(imageView.translateRunnable);
                    // Position is re-read from the matrix so the final step closes exactly the gap
                    // that is left.
                    float[] values = new float[9];
                    imageView.matrix.getValues(values);
                    imageView.currentScale = values[0];
                    imageView.currentX = values[2];
                    imageView.currentY = values[5];
                    float dx = imageView.targetX - imageView.currentX;
                    float dy = imageView.targetY - imageView.currentY;
                    imageView.matrix.postTranslate(dx, dy);
                } else {
                    imageView.isAnimating = true;
                    float[] values = new float[9];
                    imageView.matrix.getValues(values);
                    imageView.currentScale = values[0];
                    imageView.currentX = values[2];
                    imageView.currentY = values[5];
                    float newX = (imageView.targetX - imageView.currentX) * 0.3F;
                    float newY = (imageView.targetY - imageView.currentY) * 0.3F;
                    imageView.matrix.postTranslate(newX, newY);
                    imageView.handler.postDelayed(this, 25L);
                }
                imageView.invalidate();
                break;
            default:
                imageView = this.view;
                // Stops once the target/current ratio is within 5% of 1. Zooming in steps by 20%
                // of the remaining ratio: target 2 from current 1 gives a factor of 1.2.
                float scaleDifference = imageView.targetScale / imageView.currentScale;
                float scaleDiff = (scaleDifference - 1.0F);
                if (Math.abs(scaleDiff) > 0.05) {
                    imageView.isAnimating = true;
                    if (imageView.targetScale > imageView.currentScale) {
                        imageView.scaleFactor = 1.0F + (scaleDiff * 0.2F);
                        imageView.currentScale *= imageView.scaleFactor;
                        // Overshot the target: undo this step and finish
                        if (imageView.currentScale > imageView.targetScale) {
                            imageView.currentScale /= imageView.scaleFactor;
                            imageView.scaleFactor = 1.0F;
                        }
                    } else {
                        // Zooming out uses a factor halfway between 1 and the ratio: target 1 from
                        // current 2 gives ratio 0.5 and factor 0.75.
                        imageView.scaleFactor = 1.0F - ((1.0F - scaleDifference) * 0.5F);
                        imageView.currentScale *= imageView.scaleFactor;
                        // Overshot the target: undo this step and finish
                        if (imageView.currentScale < imageView.targetScale) {
                            imageView.currentScale /= imageView.scaleFactor;
                            imageView.scaleFactor = 1.0F;
                        }
                    }
                    if (imageView.scaleFactor != 1.0F) {
                        imageView.matrix.postScale(imageView.scaleFactor, imageView.scaleFactor, imageView.focusX, imageView.focusY);
                        imageView.handler.postDelayed(imageView.scaleRunnable, 15L);
                        imageView.invalidate();
                    } else {
                        imageView.isAnimating = false;
                        imageView.scaleFactor = 1.0F;
                        // Scales by the exact remaining ratio, so the matrix and currentScale both
                        // end on targetScale before onScaleFinished runs.
                        imageView.matrix.postScale(imageView.targetScale / imageView.currentScale, imageView.targetScale / imageView.currentScale, imageView.focusX, imageView.focusY);
                        imageView.currentScale = imageView.targetScale;
                        imageView.handler.removeCallbacks(imageView.scaleRunnable);
                        imageView.invalidate();
                        imageView.onScaleFinished();
                    }
                } else {
                    imageView.isAnimating = false;
                    imageView.scaleFactor = 1.0F;
                    imageView.matrix.postScale(imageView.targetScale / imageView.currentScale, imageView.targetScale / imageView.currentScale, imageView.focusX, imageView.focusY);
                    imageView.currentScale = imageView.targetScale;
                    imageView.handler.removeCallbacks(imageView.scaleRunnable);
                    imageView.invalidate();
                    imageView.onScaleFinished();
                }
        }
    }
}
