/*
 * Fills the title, content and type spinner from the intent extras, then gives Save and Cancel to
 * BayazSaveListener (kinds 0 and 1), which works on titleField, contentField and path. path picks
 * the entry's folder under files/slsources/mybayaz.
 */
package iLog.SL.components;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import app.handlers.BayazSaveListener;
import app.helpers.LibraryHelper;
import iLog.SL.R;

import java.io.File;

/**
 * Edits one My Bayaz entry: its title, type and text. A new entry comes with no extras and an
 * empty path.
 */
public class BayazEditor extends Activity {
	public EditText titleField, contentField;
	public String path = "";

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bayazeditor);
		titleField = findViewById(R.id.txtBayazTitle);
		contentField = findViewById(R.id.txtBayazContent);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			path = extras.getString("path", "");
			titleField.setText(extras.getString("title"));
			// The "" prefix turns a missing type into "null". That value, like any other unknown
			// type, selects the third spinner entry.
			String type = "" + extras.getString("BookType");
			((Spinner) findViewById(R.id.spinner1)).setSelection(type.equals("nauha") ? 0 : type.equals("manqabat") ? 1 : 2);
			File content = new File(getFilesDir(), "/slsources/mybayaz/" + path + "/content");
			// Stored content uses <br> for line breaks, and these become newlines for editing.
			contentField.setText(LibraryHelper.readFileText(content).trim().replaceAll("<br>", "\n"));
		}
		findViewById(R.id.btnBayazSave).setOnClickListener(new BayazSaveListener(this, 0));
		findViewById(R.id.btnBayazCancel).setOnClickListener(new BayazSaveListener(this, 1));
	}
}
