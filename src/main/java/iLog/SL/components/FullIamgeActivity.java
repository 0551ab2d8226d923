/*
 * Shows one image full-screen in a CustomImageView that is built in code and added to the layout,
 * with the image path taken from the "imgf" extra. A DriveDownloadTask in mode 3 gets the activity
 * and the path. The share and wallpaper actions in the options menu act only once the bitmap field
 * is non-null. The options icon opens the context menu on a plain tap, and sharing hands the file
 * out through the FileProvider.
 */
package iLog.SL.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.helpers.DriveDownloadTask;
import app.helpers.LibraryHelper;

import app.handlers.AnimationRunnable;
import app.handlers.ViewGestureListener;

import iLog.SL.R;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

public class FullIamgeActivity extends Activity{
 	
	public String imagePath ="";
	public Bitmap bitmap;  
	public CustomImageView imageView  ;
 
    @Override

    public final void onCreate(Bundle savedInstanceState)

    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fullimage);
        imagePath =getIntent().getExtras().getString("imgf");
        LinearLayout layout1 = (LinearLayout) findViewById(R.id.relativeLayoutfi1);
 	
        // Built in code with a null attribute set, then made focusable so it can take focus in
        // touch mode.
        imageView=new CustomImageView(FullIamgeActivity.this);
        imageView.recenterTask = new AnimationRunnable(imageView, 0);
        imageView.zoomTask = new AnimationRunnable(imageView, 1);
        imageView.setFocusable(true);
        imageView.setFocusableInTouchMode(true);
       
        imageView.paint = new Paint();
 		ViewGestureListener gestureListener = new ViewGestureListener(imageView, 0);
 		imageView.gestureDetector = new GestureDetector(gestureListener);	
 		// Screen size from LibraryHelper is stored on the view next to its own measured size.
 		imageView.displayWidth = LibraryHelper.getDisplayWidth(getApplicationContext());
 		imageView.displayHeight = LibraryHelper.getDisplayHeight(getApplicationContext());
 		
        layout1.addView(imageView);
 	 
   	// The download task runs with this activity and the raw path; the menu actions below check
   	// bitmap before doing anything.
   	new  DriveDownloadTask(FullIamgeActivity.this,3).execute(imagePath); 
        
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(1000);
        fadeOut.setDuration(1000);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);

        TextView mytext=(TextView) findViewById(R.id.imgText);    

        mytext.setText(imagePath);   
        // The path text is filled in but kept invisible.
        mytext.setVisibility(TextView.INVISIBLE);

       ImageView  imageOpt=(ImageView) findViewById(R.id.imgopt);  
       // Registering gives the icon a long-press menu; the click listener below opens the same
       // menu on a tap.
       registerForContextMenu(imageOpt); 
       imageOpt.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				openContextMenu(v);
				
			}
			
		});
     
    }
    
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      // Only the options icon inflates imgmenu; nothing is added here for other views.
      if (v.getId()==R.id.imgopt) { 
    	    MenuInflater inflater = getMenuInflater();
    	    inflater.inflate(R.menu.imgmenu, menu);
      }
    }
   @Override
    public final boolean onContextItemSelected(MenuItem item) {
      int itemID = item.getItemId();
	  switch (itemID) {
	  case R.id.share:
		  // The share URI points at the copy in the app's files gallery folder, named after the
		  // last path segment of imagePath, handed out through the FileProvider.
		  if(bitmap!=null) {
	  			Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpeg");
	  			// For "a/b/photo.jpg" this yields "photo.jpg"; a path without a slash gives
	  			// lastIndexOf -1, so the whole string is kept.
	  			String ImgName=imagePath.substring(imagePath.lastIndexOf("/")+1);
	  			File imageFile=new File(getApplicationContext().getFilesDir()+"/slsources/gallery/"+ImgName);
				Log.e("IMAGE",imageFile.getPath());
				// The authority is the package name plus ".fileprovider", which must match the
				// provider declared for the app.
				share.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(this,getPackageName()+".fileprovider",imageFile));
				// Lets the app picked in the chooser read the content URI.
				share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(share, "Share Image"));
	  		}
	  		break;
		case R.id.wall:
			if(bitmap!=null) {

				try {
					// This uses the deprecated Context wallpaper call; an IOException is printed
					// and told in a toast.
					getBaseContext().setWallpaper(bitmap);
					Toast.makeText(getApplicationContext(), "Wallpaper has been set", Toast.LENGTH_SHORT).show();
  	
				} catch (MalformedURLException e) {
					// MalformedURLException is an IOException subclass caught first, so it only
					// prints its trace and shows no toast.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Wallpaper could not be set", Toast.LENGTH_SHORT).show();
				}
	  		}
			break;
          
      }
      // Every item, known or not, is reported as handled.
      return true;
    }

}
