/*
 * Once the Tasbih ring view has been laid out, scales the ring bitmap to the view's size and shows
 * it with the current rotation matrix; only kind 3 acts.
 */
package androidx.appcompat.widget;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import iLog.SL.components.Tasbih;

/**
 * Layout listeners: 3 scales the Tasbih ring to its view once the view has a size.
 */
public final class TasbihRingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final Object target;
	public final int kind;

	public TasbihRingLayoutListener(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public final void onGlobalLayout() {
		switch (kind) {
			case 3:
				Tasbih t = (Tasbih) target;
				// A zero width means layout has not happened yet, so it waits for a later pass.
				if (t.ringView.getWidth() == 0) return;
				// The listener is removed before scaling, so the scaling runs only once.
				t.ringView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				t.ringBitmapScaled = Bitmap.createScaledBitmap(t.ringBitmap, t.ringView.getWidth(), t.ringView.getHeight(), true);
				t.ringView.setImageBitmap(t.ringBitmapScaled);
				t.ringView.setImageMatrix(t.ringMatrix);
				break;
		}
	}
}
