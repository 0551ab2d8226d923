package iLog.SL.components;

import android.app.Activity;
import android.widget.ImageView;

/**
 * The image screen of DriveDownloadTask kind 7 (imagePath in, bitmap into imageView). Nothing starts
 * it; FullIamgeActivity does this job.
 */
public class zoomer2 extends Activity {
	/**
	 * Starts as an empty string, not null.
	 */
	public String imagePath = "";
	public ImageView imageView;
}
