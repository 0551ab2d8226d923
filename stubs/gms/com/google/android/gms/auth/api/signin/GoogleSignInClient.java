// Stand-in for Play services GoogleSignInClient: starts and ends the local sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
	public Intent getSignInIntent() {
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
	}

	public Task<Void> signOut() {
		GoogleSignIn.prefs(null).edit().remove("signedIn").apply();
		return Tasks.forResult(null);
	}
}
