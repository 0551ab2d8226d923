// Stand-in for Play services GoogleSignInAccount: the one local account.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
	public String getEmail() {
		// This email is always returned, whereas Play services gives null unless requestEmail was
		// set.
		return "user@localhost";
	}

	public Account getAccount() {
		return new Account(getEmail(), "com.google");
	}
}
