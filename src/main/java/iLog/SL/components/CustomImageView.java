/*
 * Shows one bitmap that the user can drag and pinch-zoom, drawing it through imageMatrix.
 * onSizeChanged fits the bitmap into the view and sets the zoom limits. onTouchEvent hands each
 * event to the gesture detector first, then edits imageMatrix relative to a snapshot in
 * savedMatrix and mirrors its scale and translation into currentScale, transX and transY. When a
 * gesture ends, fixBounds works out a target translation in centerX/centerY, sets animating and
 * posts recenterTask on handler; while animating is true, touches are consumed with no change.
 */
package iLog.SL.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.handlers.AnimationRunnable;
import app.handlers.ViewGestureListener;

public class CustomImageView extends View
{
	public Bitmap bitmap = null;
	
	public Matrix imageMatrix = new Matrix();	
	/**
	 * Copy of imageMatrix taken when a drag or pinch starts; each move rebuilds from it, so
	 * movement is measured from the start rather than added up frame by frame.
	 */
	public Matrix savedMatrix = new Matrix();
	
	public GestureDetector gestureDetector = null;
	
	public PointF startPoint = new PointF();
	
	/**
	 * 0 means no gesture, 1 a one-finger drag and 2 a two-finger pinch; ACTION_DOWN and
	 * ACTION_POINTER_DOWN set it, and any finger lift clears it.
	 */
	public int touchMode = 0;
	/**
	 * Set true by fixBounds when it posts recenterTask; onTouchEvent ignores touches while it
	 * holds.
	 */
	public boolean animating = false;
	
	/**
	 * Finger spacing when the pinch began, used as the denominator of the pinch ratio; midPoint is
	 * the pinch centre.
	 */
	public float oldDistance = 1f;
	public PointF midPoint = new PointF();
	
	public Handler handler = new Handler();
	// Posted by fixBounds() to move the image back inside the view
	public AnimationRunnable recenterTask;
	public AnimationRunnable zoomTask;
	
	/**
	 * Horizontal scale of imageMatrix (matrix value 0), refreshed together with transX/transY
	 * (values 2 and 5) after each change.
	 */
	public float currentScale;
	public float pendingScale;
	public float minScale;
	/**
	 * Pinch zoom is capped at twice the bitmap's pixel size, or at the fit scale when that is larger;
	 * minScale is set to the fit scale in onSizeChanged.
	 */
	public float maxScale = 2f;
	
	public float startDistance;
	// Double-tap zoom step, and its focus in touchStartX/touchStartY
	public float scaleFactor = 1f;

	// Target translation used when the image is moved back into bounds
	public float centerX;
	public float centerY;
	public float touchStartX;
	public float touchStartY;

	public float transX;
	public float transY;

	public int displayWidth = 0;
	public int displayHeight = 0;

	public int viewWidth;
	public int viewHeight;

	
	public Paint paint;
	
	/**
	 * Creates recenterTask with mode 0, zoomTask with mode 1, and the gesture detector that sees
	 * every touch before the drag and pinch code.
	 */
	public CustomImageView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		
		this.recenterTask = new AnimationRunnable(this, 0);
		this.zoomTask = new AnimationRunnable(this, 1);
		
		paint = new Paint();		
		
		gestureDetector = new GestureDetector(new ViewGestureListener(this, 0));		
	}

	public CustomImageView(Context context)
	{
		this(context, null);
	}
	
	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Stored for fixBounds, which centres and clamps against these sizes; with a null bitmap
		// only the sizes are recorded.
		viewWidth = w;
		viewHeight = h;
		
		if (this.bitmap != null)
		{
			int bitmapHeight = this.bitmap.getHeight();
			int bitmapWidth = this.bitmap.getWidth();
						
			// The branch test below multiplies in long so that large view and bitmap sizes cannot
			// overflow int.
			float scale;
			int xSpace = 0;
			int ySpace = 0;
			
			// Images wider than the view in proportion fit its width and are centered vertically; all
			// others fit the height and are centered horizontally. For example, a 2000x1000 bitmap in
			// a 1000x800 view gives scale 0.5 and ySpace (800 - 500) / 2 = 150.
			if ((long) bitmapWidth * this.viewHeight > (long) bitmapHeight * this.viewWidth)
			{
				scale = ((float)this.viewWidth) / bitmapWidth;		
				// The scaled height is truncated to int, so the gap can be off by up to a pixel.
				ySpace = (this.viewHeight - (int)(bitmapHeight * scale)) / 2;				
				
				this.imageMatrix.setScale(scale, scale);				
				this.imageMatrix.postTranslate(0, ySpace);				
			}
			else
			{
				scale = ((float)this.viewHeight) / bitmapHeight;				
				xSpace = (this.viewWidth - (int)(bitmapWidth * scale)) / 2;
				
				this.imageMatrix.setScale(scale, scale);
				this.imageMatrix.postTranslate(xSpace, 0);				
			}				
			
			this.transX = (float)xSpace;		
			this.transY = (float)ySpace;
			this.currentScale = scale;
			// The fitted scale becomes the floor, so the image can never be zoomed out smaller
			// than its first fit, and the cap when it is above 2.
			this.minScale = scale;
			this.maxScale = Math.max(2f, scale);
			
			this.invalidate();
		}
	}

	@Override
	public final void onDraw(Canvas canvas)
	{		
		if (this.bitmap != null && canvas != null)
		{
			canvas.drawBitmap(this.bitmap, this.imageMatrix, this.paint);	
		}
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		Matrix matrix = null;
		float[] matrixValues = new float[9];
		
		PointF startPoint = null;
		PointF midPoint = null;
		
		
		// A gesture the detector handles, or a running animation, ends processing here so the drag
		// and pinch state stays untouched.
		if (this.gestureDetector.onTouchEvent(event) || this.animating)
		{
			return true;
		}
		
		matrix = this.imageMatrix;
		startPoint = this.startPoint;
		midPoint = this.midPoint;
		
		// Masking strips the pointer index, so second-finger down and up events match their cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{			
			case MotionEvent.ACTION_DOWN:
				
				if (!this.animating)
				{
					this.savedMatrix.set(matrix);
					startPoint.set(event.getX(), event.getY());
					
					this.touchMode = 1;					
				}
				
				break;
			
			case MotionEvent.ACTION_POINTER_DOWN:
								
				// A spacing of 10 px or less is ignored and leaves the mode as it was.
				oldDistance = CustomImageView.pointerDistance(event);
				
				if (oldDistance > 10f)
				{
					savedMatrix.set(matrix);
					
					float x = event.getX(0) + event.getX(1);
					float y = event.getY(0) + event.getY(1);
					midPoint.set(x / 2, y / 2);					
					
					this.touchMode = 2;
				}
				
				break;
			
			// Lifting either finger falls through to ACTION_UP, so a pinch ends outright and the
			// remaining finger does nothing until a new ACTION_DOWN.
			case MotionEvent.ACTION_POINTER_UP:
								
			case MotionEvent.ACTION_UP:							
				this.touchMode = 0;
				matrix.getValues(matrixValues);
				transX = matrixValues[2];
				transY = matrixValues[5];
				currentScale = matrixValues[0];
				
				if (!this.animating)
				{
					fixBounds();
				}			
				
				break;			
				
			case MotionEvent.ACTION_MOVE:
								
				if (this.touchMode == 1 && !this.animating) // Move
				{				
					matrix.set(savedMatrix);
					// The total offset since ACTION_DOWN is applied to the saved matrix, not the
					// delta since the last frame.
					matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
					
					matrix.getValues(matrixValues);
					
					this.transX = matrixValues[2];
					this.transY = matrixValues[5];
					this.currentScale = matrixValues[0];
					
					this.invalidate();
					
					return true;					
				}
				else if (this.touchMode == 2 && !this.animating) // Zoom
				{
					float newDistance = CustomImageView.pointerDistance(event);
					
					if (newDistance > 10f)
					{
						matrix.set(savedMatrix);
						
						// The ratio is taken against the starting spacing: with savedMatrix scale
						// 0.5, minScale 0.5 and maxScale 2, spreading from 100 to 300 px gives
						// 1.5, while 100 to 500 px would give 2.5, so diff 2 / 0.5 = 4 lands
						// exactly on 2.
						float scale = newDistance / oldDistance;
						
						matrix.getValues(matrixValues);											
						currentScale = matrixValues[0];
						
						float newScale = currentScale * scale;
						
						// An out-of-range result is replaced by the factor that lands on the
						// limit; pinching in at the floor gives diff 1 and leaves the size
						// unchanged.
						if (newScale <= minScale)
						{
							float diff = (this.minScale / currentScale);
							matrix.postScale(diff, diff, midPoint.x, midPoint.y);							
						}
						else if (newScale >= maxScale)
						{
							float diff = (this.maxScale / currentScale);
							matrix.postScale(diff, diff, midPoint.x, midPoint.y);							
						}
						else
						{
							matrix.postScale(scale, scale, midPoint.x, midPoint.y);							
						}						
						
						matrix.getValues(matrixValues);
						
						transX = matrixValues[2];
						transY = matrixValues[5];
						currentScale = matrixValues[0];		
					}
				}
				
				break;
		}		
		
		this.invalidate();		
		return true;
	}
	
	/**
	 * Raises the scale to minScale around the view centre if it is below, then picks a target
	 * translation per axis and posts recenterTask after 10 ms.
	 */
	public final void fixBounds()
	{
		if (this.bitmap != null)
		{
			boolean scrollX = false;
			boolean scrollY = false;

			float[] matrixValues = new float[9];

			this.imageMatrix.getValues(matrixValues);

			this.currentScale = matrixValues[0];

			if (this.currentScale < this.minScale)
			{
				float diff = this.minScale / this.currentScale;
				this.imageMatrix.postScale(diff, diff, this.viewWidth / 2, this.viewHeight / 2);
				this.invalidate();
			}

			this.imageMatrix.getValues(matrixValues);

			this.currentScale = matrixValues[0];

			this.transX = matrixValues[2];
			this.transY = matrixValues[5];

			// A negative crop means the scaled image is larger than the view on that axis. For
			// example, a 2000 px wide image at scale 1 in a 1000 px view gives -1000, so transX
			// must lie between -1000 and 0; at -1200 the target becomes -1000.
			int cropWidth = viewWidth - (int)(this.bitmap.getWidth() * this.currentScale);
			int cropHeight = viewHeight - (int)(this.bitmap.getHeight() * this.currentScale);

			if (cropWidth < 0)
			{
				if (transX > 0f)
				{
					centerX = 0f;
					scrollX = true;
				}
				else if (transX < (float)cropWidth)
				{
					centerX = (float)cropWidth;
					scrollX = true;
				}
			}
			else
			{
				// An image no larger than the view is always centred and always scheduled, even
				// when it is already centred; an 800 px image in a 1000 px view gets centerX 100.
				centerX = cropWidth / 2;
				scrollX = true;
			}

			if (cropHeight < 0)
			{
				if (transY > 0f)
				{
					centerY = 0f;
					scrollY = true;
				}
				else if (transY < (float)cropHeight)
				{
					centerY = (float)cropHeight;
					scrollY = true;
				}
			}
			else
			{
				centerY = cropHeight / 2;
				scrollY = true;
			}

			if (scrollX == true || scrollY == true)
			{
				// An axis that needs no correction keeps its current translation as its target.
				if (scrollY == false)
					centerY = this.transY;

				if (scrollX == false)
					centerX = this.transX;

				this.animating = true;

				// Removing any pending post first keeps only one recenter run queued.
				this.handler.removeCallbacks(this.recenterTask);
				this.handler.postDelayed(this.recenterTask, 10);
			}
		}
	}	
	
	/**
	 * Euclidean distance between pointers 0 and 1, so the event must hold at least two pointers;
	 * offsets of 3 and 4 give 5.
	 */
	public static float pointerDistance(MotionEvent event)
	{
		float x;
		float y;	
		
		x = event.getX(0) - event.getX(1);
		y = event.getY(0) - event.getY(1);
		
		return (float)Math.sqrt((x * x) + (y * y));
	}
		
}
