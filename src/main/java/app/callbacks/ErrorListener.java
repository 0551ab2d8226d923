package app.callbacks;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Reports a failed sign-in (2, 3), Drive file list (4 for a restore, 5 for a backup), backup
 * creation (6) or backup download (7).
 */
public final class ErrorListener implements OnFailureListener {
	private static final String[] WHAT = {"Sign-in", "Sign-in", "Listing the Drive files for a restore",
			"Listing the Drive files for a backup", "Creating the backup file", "Downloading the backup"};
	public final int kind;

	public ErrorListener(int kind) {
		this.kind = kind;
	}

	@Override
	public void onFailure(Exception e) {
		// kind - 2 indexes WHAT, so kind must be 2 to 7; any other value throws.
		Log.e("ErrorListener", WHAT[kind - 2] + " failed", e);
	}
}
