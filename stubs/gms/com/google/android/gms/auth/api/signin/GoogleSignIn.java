// Stand-in for Play services GoogleSignIn: signs in one local account, kept in SharedPreferences.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
	private static Context app;

	static SharedPreferences prefs(Context context) {
		if (context != null) app = context.getApplicationContext();
		return app.getSharedPreferences("gms_signin", 0);
	}

	public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
		prefs(context);
		return new GoogleSignInClient();
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return prefs(context).getBoolean("signedIn", false) ? new GoogleSignInAccount() : null;
	}

	/**
	 * Ignores data and always succeeds, unlike Play services, where a cancelled or failed sign-in
	 * gives a failed Task.
	 */
	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		prefs(null).edit().putBoolean("signedIn", true).apply();
		return Tasks.forResult(new GoogleSignInAccount());
	}
}
