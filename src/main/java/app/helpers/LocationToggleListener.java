package app.helpers;

import android.widget.CompoundButton;

import iLog.SL.SlLocationPref;

/**
 * Calls SlLocationPref.applyToggle with the state of the "Auto detect location" toggle whenever
 * it changes.
 */
public final class LocationToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final SlLocationPref prefs;

    public LocationToggleListener(SlLocationPref prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        SlLocationPref.applyToggle(prefs.prefsEditor, checked);
    }
}
