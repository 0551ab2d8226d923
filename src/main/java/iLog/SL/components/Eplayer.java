package iLog.SL.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.helpers.NoOpClickListener;

import iLog.SL.R;

/**
 * Container that inflates the gplayer layout into itself and sends play-button clicks to a
 * NoOpClickListener.
 */
public class Eplayer extends ViewGroup{
	public Eplayer(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(li!=null)
 	       li.inflate(R.layout.gplayer,this);
		
		ImageView imgPlay = (ImageView) findViewById(R.id.imgPlay);		
		imgPlay.setOnClickListener(new NoOpClickListener(1));
	}
	/**
	 * Left empty, so children keep whatever positions they already have.
	 */
	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are not positioned by this layout.
      }
}
