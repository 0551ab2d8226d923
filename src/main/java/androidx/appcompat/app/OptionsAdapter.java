/*
 * Adapts OptionItem objects to rows of the menu layout, filling an icon and two texts per row;
 * bind adds the items and attaches this adapter to a ListView.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.helpers.OptionItem;
import iLog.SL.R;

import java.util.ArrayList;

/**
 * Shows OptionItem rows (icon, title, description) in a reader's options or contents list.
 */
public final class OptionsAdapter extends ArrayAdapter {
	public OptionsAdapter(Context context, int mode) {
		super(context, R.layout.menu);
	}

	/**
	 * Items are appended, so calling bind twice shows both lists one after the other.
	 */
	public final void bind(ListView list, ArrayList items) {
		addAll(items);
		list.setAdapter(this);
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// A recycled row view is reused, and only a missing one is inflated.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.menu, parent, false);
		}
		// Every item must be an OptionItem, or this cast fails.
		OptionItem item = (OptionItem) getItem(position);
		((ImageView) view.findViewById(R.id.imageView1)).setImageResource(item.icon);
		((TextView) view.findViewById(R.id.textView1)).setText(item.title);
		((TextView) view.findViewById(R.id.textViewm2)).setText(item.description);
		return view;
	}
}
