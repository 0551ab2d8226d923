package androidx.appcompat.app;

import android.content.Context;

/**
 * The main menu's row layout and context.
 */
public final class MenuLayout {
	/**
	 * Plain holder; both fields stay 0 and null until assigned.
	 */
	public int layoutId;
	public Context context;
}
