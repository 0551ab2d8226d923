package iLog.SL.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.helpers.QiblaClickListener;

import iLog.SL.R;

/**
 * Container that inflates the gplayer layout into itself and sends play-button clicks to a
 * QiblaClickListener.
 */
public class Eplayer extends ViewGroup{
	public Eplayer(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li; 
		li = (LayoutInflater)context.getSystemService(infService);
		if(li!=null)
 	       li.inflate(R.layout.gplayer,this);
		
		ImageView imgPlay = (ImageView) findViewById(R.id.imgPlay);		
		RelativeLayout rlye1 = (RelativeLayout) findViewById(R.id.rlye);
		QiblaClickListener qcl = new QiblaClickListener(1);
		imgPlay.setOnClickListener(qcl);
	}
	/**
	 * Left empty, so children keep whatever positions they already have.
	 */
	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are not positioned by this layout.
      }
}
