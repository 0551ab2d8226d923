// Stand-in for Play services GoogleAuthUtil: a local token for GoogleAccountCredential.
package com.google.android.gms.auth;

import android.content.Context;

public final class GoogleAuthUtil {
	public static String getToken(Context context, String accountName, String scope) {
		// This returns a fixed string and never throws, whereas Play services' getToken can throw
		// IOException or GoogleAuthException.
		return "local-" + accountName;
	}

	public static void clearToken(Context context, String token) {}
}
