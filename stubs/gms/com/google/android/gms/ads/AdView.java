// Stand-in for Play services AdView: an empty view that shows no ad and so takes no height.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
	}

	/**
	 * This does nothing, whereas Play services' AdView fetches an ad and reports the result to its
	 * AdListener.
	 */
	public void loadAd(AdRequest request) {}
}
