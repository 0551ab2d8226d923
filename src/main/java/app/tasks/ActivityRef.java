package app.tasks;

import android.app.Activity;

/**
 * An activity to close when a dialog or a player is done with it, unless the ref was cancelled.
 */
public class ActivityRef {
	public Activity activity;
	/**
	 * Protected, so only subclasses and this package can set it; isCancelled only reads it.
	 */
	protected boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}
}
