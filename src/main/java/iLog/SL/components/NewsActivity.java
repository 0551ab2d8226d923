package iLog.SL.components;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ScreenClickListener;
import androidx.appcompat.widget.ListItemClickListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.helpers.LibraryHelper;

import app.handlers.LoadTask;

import iLog.SL.R;

import app.feed.EntryList;

/**
 * Handles the News feed list.
 */
public class NewsActivity extends Activity {

	public TextView feedTitle;
	public EntryList feedAdapter;
	public ListView newsList;

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.feed_list);

		Bundle extras = getIntent().getExtras();

		// Throws if the intent carries no extras, so callers must always pass the "bt" string; a
		// missing key gives null to LoadTask.
		String feedType = extras.getString("bt");

		//Let's find the title here
		TextView title = (TextView) findViewById(R.id.Newstitle);
		// The title size follows the grid column count plus 20, so it grows with the same factor
		// that sets the grid layout.
		title.setTextSize(LibraryHelper.getGridColumnCount(this)+20);

		ViewGroup vg1 = (ViewGroup) title.getParent();
		// Applies the font to the whole parent group, so every sibling of the title changes too,
		// not just the title.
		LibraryHelper.applyRobotoFont(getApplicationContext(), vg1,true,true);

		//Feed title text view
		feedTitle = findViewById(R.id.Feedtitle2);
		ViewGroup vg3 = (ViewGroup) feedTitle.getParent();
		LibraryHelper.applyRobotoFont(getApplicationContext(), vg3,true,true);

		//Finding the News list here
		newsList = findViewById(R.id.listView);
		newsList.setVerticalFadingEdgeEnabled(true);
		//Setting on Click Listener for the list items
		newsList.setOnItemClickListener(new ListItemClickListener(this, 7));

		ImageView backA = findViewById(R.id.imageViewTopb);
		// Tints the shared drawable white; other views using the same drawable may show the tint
		// as well.
		backA.getDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
		backA.setOnClickListener(new ScreenClickListener(this, 11));

		//Start the task that loads the feed
		new LoadTask(NewsActivity.this,this,feedType).execute();

		// Load an ad into the AdMob banner view.
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
	}




}
