/*
 * Clears downloaded content when the preference is clicked. It passes the slsources folder under
 * the app files directory to LibraryHelper.clearDirectory, sets the summary to 0 KB and shows a
 * toast. Returning false leaves the click to the default preference handling.
 */
package app.helpers;

import android.content.Context;
import android.preference.Preference;
import android.widget.Toast;

import iLog.SL.slPref;

import java.io.File;

public final class CacheClearListener implements Preference.OnPreferenceClickListener
{
    public final slPref pref;
    public final Preference preference;
    public CacheClearListener(slPref slPref, Preference preference)
    {
        pref = slPref;
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Context context = pref.getApplicationContext();
        LibraryHelper.clearDirectory(new File(context.getFilesDir().getAbsolutePath() + "/slsources"));
        this.preference.setSummary("Clear all downloaded content: 0 KB");
        Toast.makeText(pref.getApplicationContext(), "Content cleared", Toast.LENGTH_SHORT).show();
        return false;
    }
}
