/*
 * Dispatches a dialog button press to one of four bodies picked by actionType, each casting target
 * to the type it needs. Type 0 asks SLMain for location and network permissions, 1 starts a
 * sign-in on Books after a positive press, 2 opens, edits or deletes the book row chosen in a
 * BookOptionsListener, and any other type finishes the activity held in an ActivityRef. A target
 * of the wrong type for the chosen actionType fails with a ClassCastException.
 */
package app.helpers;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import androidx.appcompat.app.BooksDatabase;
import androidx.core.app.ActivityCompat;

import app.handlers.BookListAdapter;
import app.handlers.BookOptionsListener;
import app.text.AdjustTextFormatter;
import app.tasks.ActivityRef;
import iLog.SL.SLMain;
import iLog.SL.components.BayazEditor;
import iLog.SL.components.Books;
import iLog.SL.components.GoEvent;

import java.io.File;
import java.util.HashMap;

/**
 * Click listener shared across several dialogs; actionType selects the
 * per-dialog body and target holds the object it acts on.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    /**
     * Chooses the branch in onClick; 0, 1 and 2 have their own bodies and every other value falls
     * to the default.
     */
    public final int actionType;
    /**
     * Object the chosen branch casts and acts on: SLMain, Books, BookOptionsListener or
     * ActivityRef.
     */
    public final Object target;

    public DialogActionListener(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (actionType) {
            case 0: {
                SLMain main = (SLMain) target;
                boolean hasPermissions = LibraryHelper.hasRequiredPermissions(main);
                if (!hasPermissions) {
                    String[] permissions = {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    };
                    // Request code 200 identifies this request in the activity's permission result
                    // callback; the dialog is dismissed whether or not the permissions were
                    // already granted.
                    ActivityCompat.requestPermissions(main, permissions, 200);
                }
                dialog.dismiss();
                break;
            }

            case 1: {
                // Only the positive button signs in; other buttons do nothing here.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Books books = (Books) target;
                    books.signIn(false);
                }
                break;
            }

            case 2: {
                BookOptionsListener options = (BookOptionsListener) target;
                // Here which is the index of the picked list item: 0 views the book, 1 edits it, 2
                // deletes it, and other indexes do nothing.
                if (which == 0) {
                    Intent intent = new Intent(options.adapter.books.getApplicationContext(), GoEvent.class);
                    intent.putExtra("pos", "" + options.position);
                    intent.putExtra("lbl", (String) ((HashMap) options.adapter.items.get(options.position)).get("name"));
                    intent.putExtra("path", (String) ((HashMap) options.adapter.items.get(options.position)).get("path"));
                    intent.putExtra("BookType", "mybayaz");
                    intent.putExtra("css", "content");
                    options.adapter.books.startActivity(intent);
                } else if (which == 1) {
                    Intent intent = new Intent(options.adapter.books, BayazEditor.class);
                    // BookType is read from the row at options.index, while title and path come
                    // from the row at options.position.
                    intent.putExtra("BookType", (String) ((HashMap) options.adapter.items.get(options.index)).get("booktype"));
                    intent.putExtra("title", (String) ((HashMap) options.adapter.items.get(options.position)).get("name"));
                    intent.putExtra("path", (String) ((HashMap) options.adapter.items.get(options.position)).get("path"));
                    options.adapter.books.startActivity(intent);
                } else if (which == 2) {
                    BookListAdapter adapter = options.adapter;
                    Books books = adapter.books;
                    BooksDatabase dbHelper = books.dbHelper;
                    String bookPath = (String) ((HashMap) adapter.items.get(options.position)).get("path");
                    SQLiteDatabase db = dbHelper.database;
                    // The row is removed only if the database connection is open; the file
                    // deletion and list refresh below run either way.
                    if (db.isOpen()) {
                        db.execSQL("DELETE FROM books WHERE path=?", new Object[]{bookPath});
                    }
                    Context context = options.adapter.books.getApplicationContext();
                    File filesDir = context.getFilesDir();
                    String path = (String) ((HashMap) options.adapter.items.get(options.position)).get("path");
                    // Passes the prefix filesDir/slsources/bookType/ together with the row's path
                    // and "/content" to appendAndBuild to form the file to delete.
                    File file = new File(AdjustTextFormatter.appendAndBuild(new StringBuilder().append(filesDir.getAbsolutePath())
                            .append("/slsources/").append(options.adapter.books.bookType).append("/"), path, "/content"));
                    if (file.exists()) {
                        file.delete();
                    }
                    Toast.makeText(options.adapter.books.getApplicationContext(), "Deleted ..", Toast.LENGTH_SHORT).show();
                    // Runs after both the database and the file removal, so the reloaded list no
                    // longer shows the book.
                    options.adapter.books.uploadToDrive(Boolean.FALSE, Boolean.TRUE);
                    options.adapter.books.loadBookList();
                }
                break;
            }

            default: {
                ((ActivityRef) target).activity.finish();
                break;
            }
        }
    }
}
