/*
 * Builds the about screen: reads the about text from resources, puts the installed version name in
 * place of each {VR} marker, applies the Roboto font helper to the text view's parent, then links
 * the text.
 */
package iLog.SL.components;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.ViewGroup;
import android.widget.TextView;

import iLog.SL.R;

import app.helpers.LibraryHelper;

public class SLAbout extends Activity {

@Override
public final void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.slabout);
	
	TextView txt1 = (TextView)findViewById(R.id.textView1);
	
	String strAboutApp = getResources().getString(R.string.aboutus);

	// Fallback when the package info cannot be read
	String versionName = "1.3";
	try {
		// Any exception here is swallowed, so the fallback is kept.
		versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	} catch (Exception e) {}

	strAboutApp = strAboutApp.replace("{VR}", versionName);
    LibraryHelper.applyRobotoFont(this.getApplicationContext(), (ViewGroup)txt1.getParent(), true, false);
    txt1.setText(strAboutApp);
    // A mask of -1 sets every bit, so every Linkify pattern kind is matched.
    Linkify.addLinks(txt1, -1);

}

}
