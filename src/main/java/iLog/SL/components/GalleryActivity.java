/*
 * Shows one folder's images in a grid. The "dir" extra names the folder in the header and the
 * loading text, and an AutoGridView built in code is added to the holder layout. BackgroundLoader
 * in mode 2 is started with this activity as both of its arguments. Item taps go to
 * ListItemClickListener mode 5 and the home icon to ScreenClickListener mode 9.
 */
package iLog.SL.components;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ScreenClickListener;
import androidx.appcompat.widget.ListItemClickListener;

import app.helpers.BackgroundLoader;
import app.helpers.LibraryHelper;

import app.handlers.AutoGridView;
import app.handlers.NoOpScrollListener;

import iLog.SL.R;

import java.util.ArrayList;

public class GalleryActivity extends Activity { 
    public AutoGridView gridView  ;
   
    public ArrayList imageList;

    public ProgressBar mProgress;
    public RelativeLayout headerLayout;
    public TextView loadingText; 
    public String directory = "";
    public String path="";
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.igrid);
        
        // Extras must be present; "dir" and "path" are copied into fields before any view uses
        // them.
        Bundle extras = getIntent().getExtras(); 
        directory = extras.getString("dir");
        path = extras.getString("path");
		mProgress = (ProgressBar) findViewById(R.id.progress2E); 
		headerLayout = (RelativeLayout) findViewById(R.id.txthdr);
        loadingText = (TextView) findViewById(R.id.txtldr); 
	    loadingText.setText("Getting "+directory+" List ..."); 

        ViewGroup mainView = (LinearLayout) findViewById(R.id.gridGlHolder);
   
      
        
    	TextView appListTitle=(TextView) findViewById(R.id.GlListtitle);     
    	    
  	// The title size is the grid column count plus 20 in sp, so 3 columns give 23.
  	appListTitle.setTextSize( (float) (LibraryHelper.getGridColumnCount(GalleryActivity.this) +20) );
	 	
 	appListTitle.setText(directory);
 	ViewGroup listTopHolder = (ViewGroup) appListTitle.getParent();
 	LibraryHelper.applyRobotoFont(getApplicationContext(),listTopHolder, true,true); 
 	
        gridView = new AutoGridView(GalleryActivity.this);
        mainView.addView(gridView);
       
        // Columns are laid out and spacing is set to zero before the loader starts.
        gridView.layoutColumns();
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(0);
       
      new BackgroundLoader( GalleryActivity.this, GalleryActivity.this, 2 ).execute(); 
      
      gridView.setOnScrollListener(new NoOpScrollListener());  
      
        gridView.setOnItemClickListener(new ListItemClickListener(this, 5)); 
        ImageView topHomeButton = (ImageView) findViewById(R.id.imageViewTopb);
	  	// Colour -1 tints the home icon opaque white.
	  	topHomeButton.getDrawable().setColorFilter(-1, PorterDuff.Mode.SRC_ATOP); 
	  	
	  	topHomeButton.setOnClickListener(new ScreenClickListener(this, 9));
  
    }
    
    
}
