/*
 * Full-screen image screen that uses the layout's SubsamplingScaleImageView and starts a
 * DriveDownloadTask in mode 4 with the activity and the "imgf" path. A tap on the options icon
 * opens a context menu whose share and wallpaper actions act only while the bitmap field is
 * non-null.
 */
package iLog.SL.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.helpers.DriveDownloadTask;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import iLog.SL.R;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

public class FullIamgeActivity2 extends Activity{
 	
	public String imagePath ="";
	public Bitmap bitmap;   

    public SubsamplingScaleImageView fullImageView ;

 
    @Override

    public final void onCreate(Bundle savedInstanceState)

    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fullimage2);
        imagePath =getIntent().getExtras().getString("imgf");
      fullImageView = (SubsamplingScaleImageView)findViewById(R.id.imgFullview);
	// The download gets this activity and the raw path; the menu actions below check bitmap before
	// use.
	new  DriveDownloadTask(FullIamgeActivity2.this,4).execute(imagePath); 
        
       ImageView  imageOpt=(ImageView) findViewById(R.id.imgopt);  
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
		  if(bitmap!=null) {
	  			Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpeg");
	  			// The file name is the text after the last slash, or the whole path if it has
	  			// none; the shared file is that name under files/slsources/gallery.
	  			String ImgName=imagePath.substring(imagePath.lastIndexOf("/")+1);
	  			File imageFile=new File(getApplicationContext().getFilesDir()+"/slsources/gallery/"+ImgName);
				Log.e("IMAGE",imageFile.getPath());
				// The content URI comes from the FileProvider whose authority is the package name
				// plus ".fileprovider"; the read-grant flag lets the chosen app open it.
				share.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(this,getPackageName()+".fileprovider",imageFile));
				share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(share, "Share Image"));
	  		}
	  		break;
		case R.id.wall:
			if(bitmap!=null) {

				try {
					// A failure is reported through the toast below, except MalformedURLException,
					// an IOException subclass caught first, which only prints its trace.
					getBaseContext().setWallpaper(bitmap);
					Toast.makeText(getApplicationContext(), "Wallpaper has been set", Toast.LENGTH_SHORT).show();
  	
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Wallpaper could not be set", Toast.LENGTH_SHORT).show();
				}
	  		}
			break;
          
      }
      // All items return true, known or not.
      return true;
    }

}
