/*
 * Saves or discards a text entry from the editor screen. In mode 0 it reads the title, the body
 * and the spinner choice. It writes them as two text files under a folder for the entry. When the
 * body and the title are both non-empty, it also adds a database row keyed by the entry's path. It
 * then broadcasts a book-list refresh and closes the editor. Any other mode just closes the
 * editor.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.BooksDatabase;

import app.helpers.LibraryHelper;

import iLog.SL.R;
import iLog.SL.components.BayazEditor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class BayazSaveListener implements View.OnClickListener {

    public final BayazEditor editor;
    /**
     * 0 means save; every other value means close without saving.
     */
    public final int mode;

    public BayazSaveListener(BayazEditor editor, int mode) {
        this.mode = mode;
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {

        switch (mode) {
            case 0: {
                String title = editor.titleField.getText().toString();
                String content = editor.contentField.getText().toString();
                Spinner spinner = editor.findViewById(R.id.spinner1);
                final BooksDatabase imageRequest = new BooksDatabase(this.editor);
                // The first two spinner entries supply their own label, lowercased, as the book
                // type; any later position maps to "mybayaz".
                String bookType = spinner.getSelectedItemPosition() < 2 ? spinner.getSelectedItem().toString().toLowerCase() : "mybayaz";
                // An existing path is kept, so saving again overwrites the same folder; only a new
                // entry asks the database for a fresh path.
                this.editor.path = this.editor.path.isEmpty() ? imageRequest.newPath() : this.editor.path;
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("path", this.editor.path);
                properties.put("version", "");
                properties.put("name", title);
                properties.put("author", "");
                properties.put("cover", "");
                properties.put("content", "");
                properties.put("booktype", bookType);
                // Line breaks become HTML breaks, so the content file holds markup; for example
                // "a\nb" is stored as "a<br>b".
                String c = content.replaceAll("\n", "<br>");
                try {
                    File file = LibraryHelper.saveTextFile(this.editor, "/slsources/mybayaz/" + this.editor.path + "/inf", bookType + "\n" + title);
                    File file2 = LibraryHelper.saveTextFile(this.editor, "/slsources/mybayaz/" + this.editor.path + "/content", c);
                    // An empty body undoes both writes; the editor stays open and no row or
                    // broadcast is sent.
                    if (c.isEmpty()) {
                        if (file != null) {
                            file.delete();
                        }
                        if(file2!=null) {
                            file2.delete();
                        }
                    } else {
                        // With an empty title the files stay on disk but no database row is added;
                        // the refresh and close still happen.
                        if(!title.isEmpty()) {
                            imageRequest.saveRow(this.editor.path, properties);
                        }
                        Toast.makeText(this.editor.getApplicationContext(), "Saved ..", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("REFRESHBOOKLIST");
                        intent.putExtra("MAIN_START", "1");
                        this.editor.sendBroadcast(intent);
                        this.editor.finish();
                    }

                } catch (Exception e) {
                    // On a write failure the editor stays open and the user sees no message.
                    e.printStackTrace();
                }
                break;
            }
            default: {
                this.editor.finish();
            }
        }
    }
}
