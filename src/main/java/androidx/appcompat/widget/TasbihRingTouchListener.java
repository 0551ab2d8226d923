package androidx.appcompat.widget;

import android.view.MotionEvent;
import android.view.View;

import iLog.SL.components.Tasbih;

/**
 * Touch listeners: 2 the Tasbih ring (a press counts a bead, a release fades the word out).
 */
public final class TasbihRingTouchListener implements View.OnTouchListener {
	public final Object target;
	public final int kind;

	public TasbihRingTouchListener(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (kind) {
			case 2:
				Tasbih t = (Tasbih) target;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					t.pressed = true;
					int[] counts = t.zikrCounts[t.selectedIndex];
					// A 0 target never wraps; otherwise the bead after the target starts the next word.
					if (counts[t.zikrPosition] > 0 && t.ringOffset >= counts[t.zikrPosition]) {
						t.ringOffset = 0;
						t.zikrPosition = (t.zikrPosition + 1) % counts.length;
					}
					t.ringOffset++;
					t.ringStep++;
					t.counterView.setText("" + t.ringOffset);
					t.wordView.setText(t.zikrNames[t.selectedIndex][t.zikrPosition]);
					t.wordView.setVisibility(View.VISIBLE);
					if (t.vibrationEnabled) t.vibrator.vibrate(40);
					// 3.6 degrees a step: 100 presses make one full turn, whatever the word.
					t.ringMatrix.setRotate(t.ringStep * 3.6f, t.ringView.getWidth() / 2f, t.ringView.getHeight() / 2f);
					t.ringView.setImageMatrix(t.ringMatrix);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					t.pressed = false;
					t.wordView.startAnimation(t.fadeOut);
				}
				// Consuming every event gives the ring the whole gesture, so the release arrives.
				return true;
		}
		return false;
	}
}
