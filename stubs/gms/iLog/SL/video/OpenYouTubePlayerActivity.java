// Stand-in for the outside YouTube player activity: opens the video's web address (R.string.videoUrl
// + the id of ytv://<id>) with ACTION_VIEW and finishes.
package iLog.SL.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import iLog.SL.R;

public class OpenYouTubePlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.videoUrl) + getIntent().getData().getAuthority())));
		finish();
	}
}
