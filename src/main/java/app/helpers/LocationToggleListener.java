package app.helpers;

import android.widget.CompoundButton;

import iLog.SL.SlLocationPref;

/**
 * Calls SlLocationPref.applyToggle with the inverse state whenever the toggle
 * changes.
 */
public final class LocationToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final SlLocationPref prefs;

    public LocationToggleListener(SlLocationPref prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // The stored value is the inverse of checked, so a checked toggle passes false.
        SlLocationPref.applyToggle(prefs.prefsEditor, !checked);
    }
}
