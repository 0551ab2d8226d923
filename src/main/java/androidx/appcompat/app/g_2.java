package androidx.appcompat.app;

import android.content.Context;

/**
 * The main menu's row layout (a) and context (b).
 */
public final class g_2 {
	public int a;
	public Context b;
}
