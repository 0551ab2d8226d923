// Stand-in for Play services Task: a result or exception handed to listeners on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;

/**
 * Offers only listeners, with none of the getResult, isSuccessful or isComplete that the Play
 * services Task has.
 */
public class Task<TResult> {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<Runnable> pending = new ArrayList<>();
	private boolean done;
	private TResult result;
	private Exception error;

	synchronized void complete(TResult r, Exception e) {
		result = r;
		error = e;
		done = true;
		for (Runnable l : pending) handler.post(l);
		pending.clear();
	}

	private synchronized Task<TResult> add(Runnable l) {
		if (done) handler.post(l);
		else pending.add(l);
		return this;
	}

	public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
		return add(() -> { if (error == null) listener.onSuccess(result); });
	}

	public Task<TResult> addOnFailureListener(OnFailureListener listener) {
		return add(() -> { if (error != null) listener.onFailure(error); });
	}
}
