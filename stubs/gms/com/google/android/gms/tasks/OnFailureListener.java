// Stand-in for Play services OnFailureListener: called with a Task's exception.
package com.google.android.gms.tasks;

public interface OnFailureListener {
	void onFailure(Exception e);
}
