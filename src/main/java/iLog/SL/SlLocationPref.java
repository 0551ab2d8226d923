/*
 * Each opening binds the views into fields and starts a fresh editor. Typing more than two
 * characters runs a DriveDownloadTask of kind 1. Tapping a row copies coordinates[position] into
 * the fields and keeps the row's label as city. The checkbox stages its change through
 * LocationToggleListener. Nothing reaches storage until OK, when the editor is committed.
 */
package iLog.SL;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.DialogPreference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import app.helpers.Coordinates;
import app.helpers.DriveDownloadTask;
import app.helpers.LibraryHelper;
import app.helpers.LocationToggleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Location dialog: auto detection on or off, a place search whose pick fills the coordinates, and
 * the latitude and longitude fields, with the picked place's name, saved on OK only when both parse.
 */
public class SlLocationPref extends DialogPreference implements TextWatcher, AdapterView.OnItemClickListener {
	public int mode;
	public slPref prefs;
	/**
	 * While this is nonzero, afterTextChanged starts no new search.
	 */
	public int searching = 0;
	/**
	 * This list is index-aligned with suggestionList's rows, since onItemClick reads the same
	 * position from both.
	 */
	public List<Coordinates> coordinates = new ArrayList<>();
	public ListView suggestionList;
	public SharedPreferences.Editor prefsEditor;
	public EditText latitude, longitude;
	public String city;

	public SlLocationPref(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This only stages the flag on the given editor; it is stored when that editor is committed.
	 */
	public static void applyToggle(SharedPreferences.Editor editor, boolean auto) {
		editor.putBoolean("slAutoLocation", auto);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// A new editor is taken on every opening. A cancelled dialog never commits, so its staged
		// toggle is dropped with the old editor.
		prefsEditor = getSharedPreferences().edit();
		city = null;
		CheckBox auto = (CheckBox) view.findViewById(R.id.chkAutoLocation);
		// Auto detection counts as on when it was never set.
		auto.setChecked(getSharedPreferences().getBoolean("slAutoLocation", true));
		auto.setOnCheckedChangeListener(new LocationToggleListener(this));
		((EditText) view.findViewById(R.id.txtSearchLocation)).addTextChangedListener(this);
		suggestionList = (ListView) view.findViewById(R.id.lstLocations);
		suggestionList.setOnItemClickListener(this);
		latitude = (EditText) view.findViewById(R.id.txtLatitude);
		longitude = (EditText) view.findViewById(R.id.txtLongitude);
		Location saved = LibraryHelper.loadSavedLocation(getContext());
		if (saved != null) {
			latitude.setText(String.valueOf(saved.getLatitude()));
			longitude.setText(String.valueOf(saved.getLongitude()));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// "abc" (length 3) starts a search and "ab" does not. Every further keystroke starts
		// another search while searching is 0.
		if (searching == 0 && s.length() > 2)
			new DriveDownloadTask(this, 1).execute(new String[] { s.toString() });
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Coordinates picked = coordinates.get(position);
		latitude.setText(String.valueOf(picked.latitude));
		longitude.setText(String.valueOf(picked.longitude));
		// The label comes from the tapped row's toString and is saved as "CurrentCity" only on OK.
		city = parent.getItemAtPosition(position).toString();
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (!positiveResult)
			return;
		// If either field fails to parse, for example when it is empty or reads "21,4", the
		// exception comes before any put. In that case neither coordinate nor city is staged, but
		// commit still runs and stores the toggle.
		try {
			// Doubles are stored as their raw long bits, so readers must turn them back with
			// Double.longBitsToDouble.
			long latt = Double.doubleToLongBits(Double.parseDouble(latitude.getText().toString()));
			long longt = Double.doubleToLongBits(Double.parseDouble(longitude.getText().toString()));
			prefsEditor.putLong("latt", latt).putLong("longt", longt);
			if (city != null)
				prefsEditor.putString("CurrentCity", city);
		} catch (NumberFormatException ignored) {
		}
		prefsEditor.commit();
	}
}
