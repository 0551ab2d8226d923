package androidx.activity;

/**
 * Runnables: 7 SLMain after its menu is attached, 8 GoEvent's download progress.
 */
public final class ScreenRunnable implements Runnable {
	public final Object target;
	public final int kind;

	public ScreenRunnable(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 7:
				((iLog.SL.SLMain) target).checkLocation(true);
				break;
			// Case 8 steps 1024 at a time up to 102400 (100 steps, 50 ms apart, about five
			// seconds) or until downloadComplete is set; it sleeps on whichever thread runs it.
			case 8: {
				iLog.SL.components.GoEvent e = (iLog.SL.components.GoEvent) target;
				// moves the bar on while the text downloads
				for (int i = 0; !e.downloadComplete && i < 102400; i += 1024) {
					e.progressBar.setProgress(i);
					android.os.SystemClock.sleep(50);
				}
				break;
			}
		}
	}
}
