// Stand-in for Play services GoogleAuthException, which GoogleAccountCredential catches.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {}
