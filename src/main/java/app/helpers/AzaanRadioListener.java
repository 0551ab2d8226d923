/*
 * Stores on the SlAzaanPref the checked button's position within the watched group, as a child
 * index rather than a view id.
 */
package app.helpers;

import android.view.View;
import android.widget.RadioGroup;

import iLog.SL.SlAzaanPref;

/**
 * Records the index of the checked radio button on SlAzaanPref's radio group.
 */
public final class AzaanRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final SlAzaanPref prefs;
    public final RadioGroup group;

    public AzaanRadioListener(SlAzaanPref prefs, RadioGroup group) {
        this.prefs = prefs;
        this.group = group;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        View radioButton = group.findViewById(checkedId);
        // Yields -1 when the id matches no direct child of the group.
        int index = group.indexOfChild(radioButton);
        prefs.selectedIndex = index;
    }
}
