package androidx.appcompat.app;

import android.view.View;

/**
 * Clicks: 5 a calendar message, 9 the gallery's back image, 11 the news back image.
 */
public final class a_2 implements View.OnClickListener {
	public final Object a;
	public final int b;

	public a_2(Object a, int b) {
		this.a = a;
		this.b = b;
	}

	@Override
	public final void onClick(View v) {
		switch (b) {
			case 5:
				((android.content.Context) a).startActivity(new android.content.Intent((android.content.Context) a,
						iLog.SL.components.indexList.class).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
				break;
			case 9:
			case 11:
				((android.app.Activity) a).finish();
				break;
		}
	}
}
