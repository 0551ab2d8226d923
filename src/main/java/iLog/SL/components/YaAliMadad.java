/*
 * Starts the logo's slide_in animation and the greeting sound together. AnimationEndListener and
 * CompletionListener, both kind 2, receive the activity, and the fields keep the animation, view
 * and player reachable to them.
 */
package iLog.SL.components;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.handlers.CompletionListener;
import app.helpers.AnimationEndListener;
import iLog.SL.R;

/**
 * The logo screen: animates the logo, plays the greeting and closes when it ends.
 */
public class YaAliMadad extends Activity {
	public Animation fadeAnimation;
	public View animatedView;
	public MediaPlayer player;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaalimadad);
		animatedView = findViewById(R.id.yaliLogo);
		fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in);
		fadeAnimation.setAnimationListener(new AnimationEndListener(this, 2));
		animatedView.startAnimation(fadeAnimation);
		// MediaPlayer.create returns null when the sound cannot be prepared, so the calls below
		// rely on the resource being playable.
		player = MediaPlayer.create(this, R.raw.yaalimadad);
		player.setOnCompletionListener(new CompletionListener(this, 2));
		player.start();
	}
}
