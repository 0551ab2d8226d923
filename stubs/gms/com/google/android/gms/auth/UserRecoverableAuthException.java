// Stand-in for Play services UserRecoverableAuthException, which GoogleAccountCredential catches.
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException {}
