/*
 * Shows the banner with a 1.5-second fade-in and starts DelayedActionThread, whose onDelayElapsed
 * and the layout's click listener both lead to close. When "slSkipBanner" is set, it goes straight
 * to close without inflating a layout. close is the single way out and may be reached more than
 * once.
 */
package iLog.SL;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.helpers.AnimationEndListener;
import app.helpers.BannerClickListener;
import app.helpers.DelayedActionThread;

/**
 * Startup banner: opens SLMain after the delay or at a touch, or at once with "slSkipBanner".
 */
public class Actbanner extends Activity {
	public DelayedActionThread lock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference is read before setContentView, so a skipped banner never builds its views
		// or starts the delay thread.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("slSkipBanner", false)) {
			close();
			return;
		}
		setContentView(R.layout.actbanner);
		findViewById(R.id.bannerLayout).setOnClickListener(new BannerClickListener(this, 0));
		Animation fade = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		fade.setDuration(1500);
		fade.setAnimationListener(new AnimationEndListener(this, 0));
		findViewById(R.id.bannerImage).startAnimation(fade);
		lock = new DelayedActionThread(this);
		lock.start();
	}

	/**
	 * Posts close to the UI thread, because startActivity and finish belong there and this may be
	 * called from the delay thread.
	 */
	public void onDelayElapsed() {
		runOnUiThread(this::close);
	}

	public void close() {
		// The first call finishes the activity, so a touch and the timer cannot both start SLMain.
		if (isFinishing())
			return;
		startActivity(new Intent(this, SLMain.class));
		finish();
	}
}
