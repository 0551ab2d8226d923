/*
 * Measures the handle first, gives the content at most the height left over, and reports the wider
 * of the two and their summed height.
 */
package iLog.SL.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * A vertical SlidingDrawer as tall as its handle and content, not its parent.
 */
public class WrappingSlidingDrawer extends SlidingDrawer {

	public WrappingSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View handle = getHandle(), content = getContent();
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec) - handle.getMeasuredHeight();
		// A 500-pixel limit with an 80-pixel handle leaves the content at most 420. A negative
		// remainder is clamped to 0.
		content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.AT_MOST));
		setMeasuredDimension(Math.max(handle.getMeasuredWidth(), content.getMeasuredWidth()),
				handle.getMeasuredHeight() + content.getMeasuredHeight());
	}
}
