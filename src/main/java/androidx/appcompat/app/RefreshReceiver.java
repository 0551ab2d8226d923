/*
 * Reloads the Books screen's list by calling loadBookList on each broadcast it receives.
 */
package androidx.appcompat.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import iLog.SL.components.Books;

/**
 * Reloads the Books list on the REFRESHBOOKLIST broadcast.
 */
public final class RefreshReceiver extends BroadcastReceiver {
	public final Books books;
	public final int mode;

	public RefreshReceiver(Books books, int mode) {
		this.books = books;
		this.mode = mode;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The intent is not inspected, so any broadcast this receiver is registered for triggers
		// the reload.
		books.loadBookList();
	}
}
