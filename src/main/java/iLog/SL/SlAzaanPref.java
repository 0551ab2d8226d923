/*
 * On open, the dialog ticks the stored choice and hands the radio group to AzaanRadioListener and
 * the play button, which work on selectedIndex and player. On close, any preview player is
 * released before the index is saved.
 */
package iLog.SL;

import android.content.Context;
import android.media.MediaPlayer;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.helpers.AnimationClickHandler;
import app.helpers.AzaanRadioListener;

/**
 * Azaan sound dialog: six radio buttons, Play/Stop to preview, the chosen index saved as an int.
 */
public class SlAzaanPref extends DialogPreference {
	public int selectedIndex;
	public Context context;
	public MediaPlayer player;

	public SlAzaanPref(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		RadioGroup group = (RadioGroup) view.findViewById(R.id.radioAzaan);
		// When nothing is stored, the current field is used, which is 0 on first use. The index
		// picks a radio child, so it must stay below the group's child count.
		selectedIndex = getPersistedInt(selectedIndex);
		((RadioButton) group.getChildAt(selectedIndex)).setChecked(true);
		group.setOnCheckedChangeListener(new AzaanRadioListener(this, group));
		view.findViewById(R.id.btnPlay).setOnClickListener(new AnimationClickHandler(this, group, 1));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// The player is released on OK and on Cancel alike, so no preview outlives the dialog.
		if (player != null)
			player.release();
		player = null;
		// The summary counts from one, so index 2 shows "Azaan 3". It changes only if the int was
		// written.
		if (positiveResult && persistInt(selectedIndex))
			setSummary("Azaan sound: Azaan " + (selectedIndex + 1));
	}
}
