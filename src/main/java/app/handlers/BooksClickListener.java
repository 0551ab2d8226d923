/*
 * One click listener serves the Books activity's buttons, and the action number given at
 * construction picks what onClick does. Action 0 toggles the current row in the playlist, 1 and 2
 * skip tracks, 3 toggles repeat, 4 signs in, 5 closes the screen and 6 opens the editor or the
 * playlist screen; any other number reloads the list. Every value it reads or changes lives on the
 * Books instance, such as currentIndex, listView, bookType, dbHelper and the favourite and repeat
 * buttons, so these must be set up before a click arrives.
 */
package app.handlers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.helpers.LibraryHelper;
import iLog.SL.R;
import iLog.SL.components.BayazEditor;
import iLog.SL.components.Books;

import java.util.HashMap;

public final class BooksClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; values 0 to 6 each select a branch, and every other value falls
     * through to the list reload.
     */
    public final int action;
    public final Books books;

    /**
     * Single constructor to handle all views from the Books activity.
     * @param books The Activity that owns the views.
     * @param action An integer representing the specific action to perform (from the case numbers).
     */
    public BooksClickListener(final Books books, final int action) {
        this.action = action;
        this.books = books;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0: {
                // Add or remove the selected item in My Playlist
                final View childView = Books.getChildView(books.currentIndex, books.listView);
                final TextView textView = childView.findViewById(R.id.label);
                final ImageView imageView = childView.findViewById(R.id.imgItemCover);
                final TextView textView2 = childView.findViewById(R.id.author);

                // The map is the playlist record. Path, name and author come from the tags of the
                // row at books.currentIndex; version, cover and content stay empty; booktype is
                // the current list type. The "" + prefix turns a null tag into the text null
                // instead of throwing.
                final HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("path", "" + childView.getTag());
                hashMap.put("version", "");
                hashMap.put("name", "" + textView.getTag());
                hashMap.put("author", "" + textView2.getTag());
                hashMap.put("cover", "");
                hashMap.put("content", "");
                hashMap.put("booktype", books.bookType);

                // The toggle, icon change and toast all run only when a network is available;
                // without one the click changes nothing.
                if (LibraryHelper.isNetworkAvailable(books.getApplicationContext())) {
                    books.dbHelper.togglePlaylistItem("" + childView.getTag(), hashMap);
                    // togglePlaylistItem flips the entry, then favouriteFlag is read back to learn
                    // which way it went: "1" means the item is now in the playlist, and any other
                    // value is treated as removed.
                    final String str = books.dbHelper.favouriteFlag("" + childView.getTag());

                    if (str.equals("1")) {
                        books.favButton.setImageResource(R.drawable.afav2);
                        Toast.makeText(books.getApplicationContext(), "Added to My Playlist", Toast.LENGTH_SHORT).show();
                    } else {
                        books.favButton.setImageResource(R.drawable.afav1);
                        Toast.makeText(books.getApplicationContext(), "Removed from My Playlist", Toast.LENGTH_SHORT).show();
                    }
                    // When this screen is itself showing My Playlist, playback stops and the list
                    // is reloaded so that what is shown matches the toggled entry.
                    if (books.bookType.equals("MyPlayList")) {
                        books.stopPlayback();
                        books.loadBookList();
                    }
                }
                break;
            }

            case 1: {
                // Previous track
                books.skipTrack(0);
                break;
            }

            case 2: {
                // Next track
                books.skipTrack(1);
                break;
            }

            case 3: {
                // Toggle repeat
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(books.getApplicationContext());
                // The stored flag defaults to true when absent, so the first press turns repeat
                // off. Example: stored true gives repeatEnabled false, icon mrepeat1 and the toast
                // "Repeat Off".
                final boolean z = prefs.getBoolean("playRepeat", true);
                books.repeatEnabled = !z;

                books.repeatButton.setImageResource(!z ? R.drawable.mrepeat2 : R.drawable.mrepeat1);

                final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(books);
                final SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                edit.putBoolean("playRepeat", books.repeatEnabled);
                // commit writes synchronously, so the next press reads back the value just stored.
                edit.commit();

                Toast.makeText(books.getApplicationContext(), "Repeat " + (!z ? "On" : "Off"), Toast.LENGTH_SHORT).show();
                break;
            }

            case 4: {
                // Cloud sign-in
                final Boolean bool = true;
                int i = Books.DEFAULT_VALUE;
                books.signIn(bool);
                break;
            }
            case 5: {
                // Back
                books.finish();
                break;
            }
            // List types equal to mybayaz, ignoring case, open the editor; every other type opens
            // a new Books screen showing the playlist.
            case 6: {
                // Open the Bayaz editor or My Playlist
                if (books.bookType.equalsIgnoreCase("mybayaz")) {
                    final Intent intent = new Intent(books, BayazEditor.class);
                    books.startActivity(intent);
                } else {
                    // The extras bt and bl carry the list type and its title; bt is MyPlayList,
                    // the same type that case 0 checks. st is empty and lt is "0".
                    final Intent intent2 = new Intent(books.getApplicationContext(), Books.class);
                    intent2.putExtra("bt", "MyPlayList");
                    intent2.putExtra("bl", "My Playlist");
                    intent2.putExtra("st", "");
                    intent2.putExtra("lt", "0");
                    books.startActivity(intent2);
                }
                break;
            }

            default: {
                // Search: reload the book list
                final TextView searchText = books.findViewById(R.id.txtSearchBooks);
                searchText.getText().toString();

                // Reached for any action outside 0 to 6.
                books.loadBookList();

                searchText.getText().toString();
                break;
            }
        }
    }
}
