package androidx.activity;

/**
 * Runnables: 7 SLMain after its menu is attached, 8 GoEvent's download progress.
 */
public final class f implements Runnable {
	public final Object a;
	public final int b;

	public f(Object a, int b) {
		this.a = a;
		this.b = b;
	}

	@Override
	public final void run() {
		switch (b) {
			case 7:
				((iLog.SL.SLMain) a).checkLocation(true);
				break;
			case 8: {
				iLog.SL.components.GoEvent e = (iLog.SL.components.GoEvent) a;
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
