/*
 * Runs one frame of an animation on a CustomImageView, chosen by mode: mode 0 pans the image
 * matrix toward (centerX, centerY), and any other mode zooms it toward pendingScale about
 * (touchStartX, touchStartY). Each frame reads and writes the view's public fields and matrix
 * directly, then invalidates the view. Pan frames repost this runnable every 25 ms and zoom frames
 * post the view's zoomTask every 15 ms until the target is close enough. Then the frame snaps
 * exactly onto the target and clears animating, and the zoom path finishes with fixBounds.
 */
package app.handlers;

import iLog.SL.components.CustomImageView;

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
                // Stops once both axes are within 5 px; the test uses transX and transY as stored
                // by the previous frame, before this frame re-reads the matrix.
                if (Math.abs(imageView.centerX - imageView.transX) < 5.0F && Math.abs(imageView.centerY - imageView.transY) < 5.0F) {
                    imageView.animating = false;
                    imageView.handler.removeCallbacks(imageView.recenterTask);
                    // Matrix.getValues fills 9 entries in row order: index 0 is the x scale, 2 the
                    // x translation and 5 the y translation.
                    float[] values = new float[9];
                    imageView.imageMatrix.getValues(values);
                    imageView.currentScale = values[0];
                    imageView.transX = values[2];
                    imageView.transY = values[5];
                    float dx = imageView.centerX - imageView.transX;
                    float dy = imageView.centerY - imageView.transY;
                    // Moves by the whole remaining offset, so the image lands exactly on the
                    // center instead of stopping up to 5 px short.
                    imageView.imageMatrix.postTranslate(dx, dy);
                } else {
                    imageView.animating = true;
                    float[] values = new float[9];
                    imageView.imageMatrix.getValues(values);
                    imageView.currentScale = values[0];
                    imageView.transX = values[2];
                    imageView.transY = values[5];
                    // Each frame covers 30% of the remaining gap, so a 100 px gap leaves 70, then
                    // 49, shrinking geometrically toward the 5 px stop.
                    float newX = (imageView.centerX - imageView.transX) * 0.3F;
                    float newY = (imageView.centerY - imageView.transY) * 0.3F;
                    imageView.imageMatrix.postTranslate(newX, newY);
                    // Schedules this same runnable for the next frame 25 ms later.
                    imageView.handler.postDelayed(this, 25L);
                }
                imageView.invalidate();
                break;
            default:
                imageView = this.view;
                // Remaining zoom as a ratio: pending 3 with current 1 gives 3, so scaleDiff is 2.
                float scaleDifference = imageView.pendingScale / imageView.currentScale;
                float scaleDiff = (scaleDifference - 1.0F);
                if (Math.abs(scaleDiff) > 0.05) {
                    imageView.animating = true;
                    if (imageView.pendingScale > imageView.currentScale) {
                        // Zooming in moves 20% of the remaining ratio per frame: ratio 3 gives
                        // factor 1.4 and takes current from 1 to 1.4, and the next ratio 3/1.4 ≈
                        // 2.14 gives a factor of about 1.23.
                        imageView.scaleFactor = 1.0F + (scaleDiff * 0.2F);
                        imageView.currentScale *= imageView.scaleFactor;
                        // Overshot the target: undo this step and finish
                        if (imageView.currentScale > imageView.pendingScale) {
                            imageView.currentScale /= imageView.scaleFactor;
                            imageView.scaleFactor = 1.0F;
                        }
                    } else {
                        // Zooming out uses the factor (1 + ratio) / 2: from current 3 toward 1 the
                        // ratio is 1/3, giving factor 2/3 and current 2, and the next ratio 0.5
                        // gives factor 0.75.
                        imageView.scaleFactor = 1.0F - ((1.0F - scaleDifference) * 0.5F);
                        imageView.currentScale *= imageView.scaleFactor;
                        // Overshot the target: undo this step and finish
                        if (imageView.currentScale < imageView.pendingScale) {
                            imageView.currentScale /= imageView.scaleFactor;
                            imageView.scaleFactor = 1.0F;
                        }
                    }
                    // A factor of 1 here means the step was undone, so the animation finishes
                    // instead of scheduling another frame.
                    if (imageView.scaleFactor != 1.0F) {
                        imageView.imageMatrix.postScale(imageView.scaleFactor, imageView.scaleFactor, imageView.touchStartX, imageView.touchStartY);
                        // Posts zoomTask rather than this, so the next frame runs whatever
                        // runnable the view holds in that field.
                        imageView.handler.postDelayed(imageView.zoomTask, 15L);
                        imageView.invalidate();
                    } else {
                        imageView.animating = false;
                        imageView.scaleFactor = 1.0F;
                        // Scales by the exact remaining ratio, so the matrix and currentScale both
                        // end on pendingScale before fixBounds runs.
                        imageView.imageMatrix.postScale(imageView.pendingScale / imageView.currentScale, imageView.pendingScale / imageView.currentScale, imageView.touchStartX, imageView.touchStartY);
                        imageView.currentScale = imageView.pendingScale;
                        imageView.handler.removeCallbacks(imageView.zoomTask);
                        imageView.invalidate();
                        imageView.fixBounds();
                    }
                } else {
                    // Within 5% of the target (|ratio - 1| ≤ 0.05), it snaps exactly onto
                    // pendingScale in the same way as the finishing branch above.
                    imageView.animating = false;
                    imageView.scaleFactor = 1.0F;
                    imageView.imageMatrix.postScale(imageView.pendingScale / imageView.currentScale, imageView.pendingScale / imageView.currentScale, imageView.touchStartX, imageView.touchStartY);
                    imageView.currentScale = imageView.pendingScale;
                    imageView.handler.removeCallbacks(imageView.zoomTask);
                    imageView.invalidate();
                    imageView.fixBounds();
                }
        }
    }
}
