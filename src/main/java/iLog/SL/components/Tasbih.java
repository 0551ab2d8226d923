/*
 * Drives a bead-counter screen: it loads a ring graphic, attaches touch and layout listeners to
 * the ring, wires the back, reset and four zikr buttons, and shows the chosen zikr's title and
 * description. Zikr data sits in parallel arrays indexed by the same position (titleViewIds,
 * zikrDescriptions, zikrNames, zikrCounts), so their outer lengths must stay equal. Counter and
 * ring state is kept in public fields so the separate listener classes can read and change it.
 * onDestroy recycles the bitmap and tears down the view tree.
 */
package iLog.SL.components;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.TasbihRingTouchListener;
import androidx.appcompat.widget.TasbihRingLayoutListener;

import app.helpers.AnimationClickHandler;
import app.helpers.AnimationEndListener;
import app.helpers.LibraryHelper;

import app.handlers.TasbihClickListener;

import iLog.SL.R;

/**
 * Handles the Tasbih view.
 */
public class Tasbih extends Activity {
	
	public TextView counterView;
	public TextView wordView;
	public Animation fadeOut;

	    
	public Vibrator vibrator = null;
	public int zikrPosition = 0;
	
	/**
	 * Each entry's array position becomes its button's tag in onCreate and is the index used by
	 * showZikr.
	 */
	public final int[] titleViewIds = {
		R.id.txtqiblat,
		R.id.txtroza1t,
		R.id.txtroza3t,
		R.id.txtroza4t
	};

	public final String[] zikrDescriptions = {
		"'Allahu Akbar' - 34 times, 'Alhamdulillah' - 33 times and 'Subhan Allah' - 33 times.",
		"Ya affo 70 times after namaz e asr. Means forgive me Allah",
		"Ya Sattaro 92 times with Salawat everyday. Means the One who hides your sins and gets your respect in life.",
		"read as many times as needed"
	};

	/**
	 * zikrNames[i][j] pairs with zikrCounts[i][j]; the first entry has three phrases counted 34,
	 * 33 and 33, which adds up to 100.
	 */
	public final String zikrNames[][] = {
		{
			"Allahu Akbar",
			"Alhamdulillah",
			"Subhan Allah"
		},
		{ "Ya Affo"	},
		{ "Ya Sattaro" },
		{ "" }
	};

	public final int zikrCounts[][] = {
		{ 34, 33, 33 },
		{ 70 },
		{ 92 },
		{ 0 },
	};

	/// scaled ring graphic
	public Bitmap ringBitmapScaled;
	/// original ring graphic
	public Bitmap ringBitmap;
	/// matrix for the ring
	public Matrix ringMatrix;
	
	/// the ImageView showing the ring
	public ImageView ringView;
	
	public int ringStep = 0;
	public int ringOffset = 0;
	
	public int index;
	public int tapCount;
	public int selectedIndex = 0;
	public boolean pressed = false;
	public boolean vibrationEnabled = true;


	@Override
	public final void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.tasbih);

		ringBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.graphic_ring);
		
		 		
		// Resets a matrix that already exists instead of allocating a new one.
		if ( this.ringMatrix == null ) {
			this.ringMatrix = new Matrix();
		} else {
			this.ringMatrix.reset();
		}

		//Vibration
		this.vibrator = (Vibrator)this.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		final ImageView vibB = findViewById(R.id.vib);
		vibB.setOnClickListener(new AnimationClickHandler(this,vibB, 6));
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		// Falls back to true when the "disableVib" key is absent, and the result picks the switch
		// image on the next line.
		vibrationEnabled = sharedPrefs.getBoolean ("disableVib", true);
		vibB.setImageResource((!vibrationEnabled)? R.drawable.vibrateswitch2:R.drawable.vibrateswitch );


		ringView = findViewById(R.id.imageView_ring);
		ringView.setOnTouchListener(new TasbihRingTouchListener(this, 2));
		ringView.getViewTreeObserver().addOnGlobalLayoutListener (new TasbihRingLayoutListener(this, 3));

		// Fills in the title and description for index 0 on first display; showZikr looks up its
		// own views, so counterView need not be set yet.
		showZikr(selectedIndex);

		counterView = findViewById(R.id.tasbigcounter);
		wordView = findViewById(R.id.tasbihword);
		counterView.setTextColor(Color.parseColor("#AAf9ba79"));

		//Let's find the title here
		TextView title = findViewById(R.id.tasbihtitle);
		title.setTextSize(LibraryHelper.getGridColumnCount(this)+20);

		ViewGroup vg1 = (ViewGroup) counterView.getParent();
		LibraryHelper.applyRobotoFont(getApplicationContext(), vg1, true ,true);

		fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		// The fade starts 10 ms after it is triggered and lasts 1000 ms.
		fadeOut.setStartOffset(10);
		fadeOut.setDuration(1000);
		fadeOut.setAnimationListener(new AnimationEndListener(this,1));

		
		
		ImageView backA = findViewById(R.id.imgBackt);
		backA.getDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
		backA.setOnClickListener(new TasbihClickListener(this, 0));

		TextView resetB = findViewById(R.id.tasbihreset);
		resetB.setOnClickListener(new TasbihClickListener(this,1));
		
		
		for(int tc=0;tc<titleViewIds.length;tc++){
					
			Button titleViewButton = findViewById(titleViewIds[tc]);
			// The tag holds the loop index so one listener type can tell which of the four zikr
			// buttons was tapped.
			titleViewButton.setTag(tc);
			titleViewButton.setOnClickListener(new TasbihClickListener(this,2));
			
		}
	}

	/**
	 * Releases the background callbacks and child views of a view tree.
	 * @param v the root view to start the process from
	 */
	public static void releaseViews(View v) {

		// if the view has a background, null the callback
		if ( null != v.getBackground() ) {
			v.getBackground().setCallback(null);
		}
		
		// Children are released depth-first before removeAllViews detaches them, so nested
		// backgrounds also lose their callbacks.
		if ( v instanceof ViewGroup ) {
			ViewGroup vGroup = (ViewGroup)v;
			for ( int i = 0; i < vGroup.getChildCount(); i++ ) {
				releaseViews(vGroup.getChildAt(i));
			}
			vGroup.removeAllViews();
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		// get rid of the ring bitmap
		ringBitmap.recycle();
		// Any code that reaches ringBitmap after onDestroy finds null.
		ringBitmap = null;

		// loop through views, clearing background callbacks and removing children
		releaseViews(findViewById(R.id.layoutTasbih));
		System.gc();
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}


	/**
	 * Shows the title and description of the selected zikr.
	 */
	public final void showZikr(int position){
		
		this.selectedIndex = position;
		// position must lie between 0 and 3; the title text is copied from the matching button.
		TextView b = (TextView)findViewById(titleViewIds[position]);
		TextView title = (TextView)findViewById(R.id.tasbihtitle);
		TextView description = (TextView)findViewById(R.id.tasbihsubtitle);
		title.setText(b.getText());
		description.setText(zikrDescriptions[position]);

	}


}
