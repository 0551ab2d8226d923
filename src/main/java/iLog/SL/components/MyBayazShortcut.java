/*
 * Builds a launcher shortcut definition without showing any screen: an intent that opens SLMain,
 * plus a display name and icon, is returned as this activity's result and the activity closes at
 * once.
 */
package iLog.SL.components;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import iLog.SL.R;
import iLog.SL.SLMain;

public class MyBayazShortcut extends Activity
{  
	@Override
	public final void onCreate(Bundle savedInstanceState)  
	{  
	    super.onCreate(savedInstanceState);  
	    
	    Intent launchIntent = new Intent(getApplicationContext(), SLMain.class);  
	    // NEW_TASK lets the shortcut start SLMain from outside any task, and CLEAR_TOP removes
	    // activities stacked above an existing SLMain instance.
	    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
	  
	    Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.mbayaz);  
	  
	    Intent intent = new Intent();  
	    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);  
	    intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "My Bayaz");  
	    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);  
	  
	    // The caller that asked for the shortcut reads these extras from this result.
	    setResult(RESULT_OK, intent);  
	    finish();  
	}  
}
