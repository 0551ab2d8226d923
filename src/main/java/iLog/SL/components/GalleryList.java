/*
 * Builds the image gallery screen on the shared book_grid layout. The search, add and player
 * controls are hidden, and an AutoGridView is added as the content because viewType is fixed at 1.
 * The headers get the Roboto font and their texts, BackgroundLoader mode 4 is started with this
 * activity, and grid item taps go to ListItemClickListener mode 6. The home icon finishes the
 * activity, and a banner ad request is loaded into the layout's AdView.
 */
package iLog.SL.components;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListItemClickListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.helpers.BackgroundLoader;
import app.helpers.LibraryHelper;

import app.handlers.AutoGridView;

import iLog.SL.R;

import java.util.ArrayList;

public class GalleryList extends Activity {
	// 0 = list, otherwise grid
	public final int viewType;
    public ListView listView = null;
    public AutoGridView gridView = null;
    
    public ArrayList bookList = null;

	public ImageView backgroundImage;

	public TextView titleView;

	public ProgressBar progressBar;
	
	public TextView loadingText;

    /**
     * viewType is final and set to 1 here, so onCreate takes the grid branches; backgroundImage is
     * filled in later by onCreate.
     */
    public GalleryList() {
        viewType = 1;
        backgroundImage = null;
    }

    @Override
    public final void onDestroy() { 
        super.onDestroy();
    
    }
    @Override
    public final void onCreate(Bundle savedInstanceState)	
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_grid);
        
		ImageView searchTopView = (ImageView) findViewById(R.id.imageViewTopGd); 
		// The search, add and player elements of the shared layout are hidden with INVISIBLE, so
		// they keep their space.
		searchTopView.setVisibility(View.INVISIBLE);
        RelativeLayout gridTop = (RelativeLayout) findViewById(R.id.gridLayoutTop);
		ViewGroup mainView = (LinearLayout) findViewById(R.id.gridBookHolder);  
	
		LinearLayout player = (LinearLayout) findViewById(R.id.lnPlayer);
   	 	player.setVisibility(View.INVISIBLE);    
		if (viewType == 0) {
            listView = new ListView(GalleryList.this); 
            listView.setDivider(null); 
            listView.setDividerHeight(0);
            listView.setCacheColorHint(0);
        } else {
            gridView = new AutoGridView(GalleryList.this);
            gridView.layoutColumns();
            gridView.setGravity(Gravity.CENTER);  
        }
        // The list starts empty and exists before the loader runs.
        bookList = new ArrayList();
		backgroundImage = (ImageView) findViewById(R.id.imagebg);
        
        if (viewType == 0)
            mainView.addView(listView);
        else
        mainView.addView(gridView);
  
        progressBar = (ProgressBar) findViewById(R.id.progress2E); 
  		loadingText = (TextView) findViewById(R.id.txtldrw);
	    
		titleView=(TextView) findViewById(R.id.BookListtitle);
  	// The title size is the column count plus 20 sp, so 4 columns give 24.
  	titleView.setTextSize( (float) (LibraryHelper.getGridColumnCount(GalleryList.this) +20) );
 
	ViewGroup listTitleHolder = (ViewGroup) titleView.getParent();
	LibraryHelper.applyRobotoFont(getApplicationContext(),listTitleHolder, true,true); 
	// The first title shows a loading text; the second carries the fixed "Image Gallery" heading.
	titleView.setText("Loading Gallery ...");
	  
	TextView titleView2=(TextView) findViewById(R.id.BookListtitle2);
	ViewGroup listTitleHolder2 = (ViewGroup) titleView2.getParent();
	LibraryHelper.applyRobotoFont(getApplicationContext(),listTitleHolder2, true,true); 
	titleView2.setText("Image Gallery");

	// The loader starts before the click listener below is attached.
	new BackgroundLoader( GalleryList.this, GalleryList.this, 4 ).execute();

	if (viewType == 0) {
		listView.setOnItemClickListener(new ListItemClickListener(this, 6));
	} else {
		gridView.setOnItemClickListener(new ListItemClickListener(this, 6));
	}

	// change bottom image
	ImageView imageView = (ImageView) findViewById(R.id.imageView1); 
	imageView.setImageResource(R.drawable.mgallery); 
	ImageView imageViewTopAdd = (ImageView) findViewById(R.id.imageViewTopAdd);    
	imageViewTopAdd.setVisibility(View.INVISIBLE);
	RelativeLayout searchTopViewHolder = (RelativeLayout) findViewById(R.id.searchHolder); 
	searchTopViewHolder.setVisibility(View.INVISIBLE);

	ImageView imageViewTopHome = (ImageView) findViewById(R.id.imageViewTopb);
	// Colour -1 tints the home icon opaque white.
	imageViewTopHome.getDrawable().setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);

	imageViewTopHome.setOnClickListener(new View.OnClickListener() {

		   @Override
		   public void onClick(View v) { 
			   // Finishing returns to the screen below this one in the back stack.
			   finish();
		   }

		});	  		
	 
	  // Look up the AdView as a resource and load a request.
	  AdView adView = (AdView) this.findViewById(R.id.adView);
	  // A default request with no extra options is built for the banner.
	  AdRequest adRequest = new AdRequest.Builder().build();
	  adView.loadAd(adRequest);

}
   
 }
