/*
 * Routes clicks on the main screen by an index fixed at construction. Indexes 0 to 2 close the
 * drawers, and 3 toggles an azan on/off preference named by the clicked view's tag. Any other
 * index shows location help or, when the required permissions are missing, opens this app's system
 * settings page. Every action goes through the SLMain activity passed in.
 */
package app.helpers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import iLog.SL.R;
import iLog.SL.SLMain;

public final class ClickListener implements View.OnClickListener {

    public ClickListener(SLMain slmain, int i) {
        index = i;
        mainActivity = slmain;
    }

    public final int index;
    public final SLMain mainActivity;

    private final void onBackgroundClick(View v) {
        mainActivity.closeDrawers();
    }

    private final void onTopLayoutClick(View v) {
        mainActivity.closeDrawers();
    }

    private final void onMessageClick(View v) {
        mainActivity.closeDrawers();
    }

    private final void toggleAzaan(View v) {
        // The view's tag is the preference key, and the value "1" means on. Anything else counts
        // as off, so each click flips the value between "0" and "1" and swaps the azoff/azon icon
        // to match.
        if (LibraryHelper.getStringPref(mainActivity.getApplicationContext(), v.getTag().toString()).equals("1")) {
            ((ImageView) v).setImageResource(R.drawable.azoff);
            SharedPreferences.Editor editor = PreferenceManager
                    .getDefaultSharedPreferences(mainActivity.getApplicationContext()).edit();
            editor.putString(v.getTag().toString(), "0");
            editor.commit();
        } else {
            ((ImageView) v).setImageResource(R.drawable.azon);
            SharedPreferences.Editor editor = PreferenceManager
                    .getDefaultSharedPreferences(mainActivity.getApplicationContext()).edit();
            editor.putString(v.getTag().toString(), "1");
            editor.commit();
        }

    }

    private final void showLocationHelp(View v) {

        // With the permissions granted, the user gets an HTML help dialog on automatic and manual
        // location. Otherwise the app details settings screen for this package opens, so the
        // permissions can be granted there.
        if (LibraryHelper.hasRequiredPermissions(mainActivity)) {
            String msg = "<b>Automatic location</b> - <br />Enable WiFi and Location services on your phone, open app and leave it for few seconds until you see the Namaz times appear on screen at the bottom. <br />Make sure to change the Location service mode to high accuracy. This is only needed for once. <br />It may take some more time depending on your location and GPS/WiFi signal.<br /><br /><b>Manual location</b> -<br />Goto Preferences > Location settings - Uncheck \"Auto detect location\".  Type in your location name in \"Search your location\" text box. It will bring up matching locations list. Select the one which matches your location. Alternatively, go to LatLong.net, search for your location, copy coordinates and paste in the related fields (Latitude/Longitude).<br /><br />If you still have problems, send us email at <a href='mailto:support@mail.example'>support@mail.example</a>, and we will assist you.";
            SLMain.showMessageDialog(mainActivity, msg);
        } else {
            mainActivity.startActivity(new Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:"
                            + mainActivity.getBaseContext().getPackageName())));
        }

    }

    @Override
    public final void onClick(View v) {
        switch (index) {
        // Any index other than 0 to 3, negatives included, falls through to location help; placing
        // default first does not change how the cases match.
        default:
            showLocationHelp(v);
            break;

        case 0:
            onBackgroundClick(v);
            break;
        case 1:
            onTopLayoutClick(v);
            break;

        case 2:
            onMessageClick(v);
            break;
        case 3:
            toggleAzaan(v);
            break;
        }
    }
}
