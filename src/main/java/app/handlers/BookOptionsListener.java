/*
 * Handles a click on a row's menu button by showing a dialog titled with that row's name. The
 * dialog offers Open, Edit and Delete, and a DialogActionListener, given this listener and the
 * code 2, handles the choice. position indexes the adapter's items list.
 */
package app.handlers;

import android.app.AlertDialog;
import android.view.View;

import app.helpers.DialogActionListener;

import java.util.HashMap;

public final class BookOptionsListener implements android.view.View.OnClickListener
{

    public final void onClick(View view)
    {

        CharSequence items[] = new CharSequence[3];
        items[0] = "Open";
        items[1] = "Edit";
        items[2] = "Delete";

        BookListAdapter b = adapter;
        (new AlertDialog.Builder(b.books))
                .setTitle((CharSequence)((HashMap)b.items.get(position)).get("name"))
                .setItems(items, new DialogActionListener(this, 2))
                .show();

    }

    public final BookListAdapter adapter;
    public final int position;
    public final int index;

    public BookOptionsListener(BookListAdapter adapter,  int i, int j)
    {
        super();
            this.adapter = adapter;
            position = i;
            // The adapter passes the row position for both arguments, so index equals position
            // there.
            index = j;

    }
}
