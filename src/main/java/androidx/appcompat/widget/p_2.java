package androidx.appcompat.widget;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import iLog.SL.components.Tasbih;

/**
 * Layout listeners: 3 scales the Tasbih ring to its view once the view has a size.
 */
public final class p_2 implements ViewTreeObserver.OnGlobalLayoutListener {
	public final Object a;
	public final int b;

	public p_2(Object a, int b) {
		this.a = a;
		this.b = b;
	}

	@Override
	public final void onGlobalLayout() {
		switch (b) {
			case 3:
				Tasbih t = (Tasbih) a;
				if (t.ringView.getWidth() == 0) return;
				t.ringView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				t.ringBitmapScaled = Bitmap.createScaledBitmap(t.ringBitmap, t.ringView.getWidth(), t.ringView.getHeight(), true);
				t.ringView.setImageBitmap(t.ringBitmapScaled);
				t.ringView.setImageMatrix(t.ringMatrix);
				break;
		}
	}
}
