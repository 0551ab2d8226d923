/*
 * Click listener whose kind chooses the action: kind 5 opens the indexList screen from a Context,
 * and kinds 9 and 11 finish the target Activity.
 */
package androidx.appcompat.app;

import android.view.View;

/**
 * Clicks: 5 a calendar message, 9 the gallery's back image, 11 the news back image.
 */
public final class ScreenClickListener implements View.OnClickListener {
	public final Object target;
	public final int kind;

	public ScreenClickListener(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public final void onClick(View v) {
		switch (kind) {
			case 5:
				((android.content.Context) target).startActivity(new android.content.Intent((android.content.Context) target,
						iLog.SL.components.indexList.class).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
				break;
			case 9:
			case 11:
				((android.app.Activity) target).finish();
				break;
		}
	}
}
