/*
 * Handles item taps in the article viewer's two option lists. In mode 0 an item titled "Audio" or
 * "Video" runs that action. Other items are chosen by position: text size up, text size down,
 * theme toggle, a save-or-favourite action and re-download of the content. For "reciteryear" books
 * the save action copies the current text into a new "mybayaz" entry and opens that list; for
 * other books it flips the favourite state. Any other mode treats the item as a contents entry: it
 * moves the web view to it and closes the main menu.
 */
package app.handlers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.BooksDatabase;

import app.helpers.DriveDownloadTask;
import app.helpers.LibraryHelper;
import app.helpers.OptionItem;

import iLog.SL.R;
import iLog.SL.components.Books;
import iLog.SL.components.GoEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;

public final class ReaderItemClickListener implements AdapterView.OnItemClickListener {

    public final GoEvent event;
    public final int mode;

    public ReaderItemClickListener(GoEvent event, int mode) {
        this.mode = mode;
        this.event = event;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (mode) {
            case 0: {
                OptionItem i = (OptionItem) parent.getAdapter().getItem(position);
                Log.e("Audio?", i.title);
                // The title is checked before the position, so an "Audio" or "Video" item never
                // reaches the position actions, whatever its place.
                switch (i.title) {
                    case "Audio":
                        this.event.togglePlayback();
                        break;
                    case "Video":
                        this.event.openLink();
                        break;
                    default:
                        switch (position) {
                            case 0:
                                // Each step calls a script in the loaded page. The counter lets up
                                // steps run only while it is below 2 and down steps only while it
                                // is above 0. From 0 that allows two enlargements, 0→1→2, after
                                // which further up taps do nothing.
                                if (this.event.textSizeStep < 2) {
                                    this.event.webView.loadUrl("javascript:gofont2();");
                                    this.event.textSizeStep++;
                                }
                                break;
                            case 1:
                                if (this.event.textSizeStep > 0) {
                                    this.event.webView.loadUrl("javascript:gofont();");
                                    this.event.textSizeStep--;
                                }
                                break;
                            case 2:
                                this.event.toggleTheme();
                                break;
                            case 3:
                                // Only the book type, ignoring case, decides between copying the
                                // text and toggling the favourite.
                                if (this.event.bookType.toLowerCase().equals("reciteryear")) {
                                    Context context = this.event.getApplicationContext();
                                    // The new entry takes the viewer's list type, lowercased, as
                                    // its book type and the viewer's label as its name.
                                    String bookType = this.event.listType.toLowerCase();
                                    String name = this.event.label;
                                    String path = this.event.path;
                                    BooksDatabase request = new BooksDatabase(context);
                                    boolean saved = false;
                                    // A fresh path is used on every tap, so tapping again on the
                                    // same source makes a separate entry.
                                    String temppath = request.newPath();
                                    Map<String, String> properties = new HashMap<>();
                                    properties.put("path", temppath);
                                    properties.put("version", "");
                                    properties.put("name", name);
                                    properties.put("author", "");
                                    properties.put("cover", "");
                                    properties.put("content", "");
                                    properties.put("booktype", bookType);

                                    String data = "";
                                    File root = context.getFilesDir();
                                    // The source is read from app-private storage; if the file is
                                    // missing, data stays empty, the converted text is empty and
                                    // the files written below are deleted again.
                                    File file = new File(root.getAbsolutePath() + "/slsources/ReciterYear/" + path + "/content");
                                    if(file.exists())
                                        try {
                                            StringBuilder stringBuilder = new StringBuilder();
                                            FileInputStream inputStream = new FileInputStream(file);
                                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                                            String line = "";
                                            // readLine strips line endings, so lines are joined
                                            // with nothing between them; the stored breaks come
                                            // only from the markup.
                                            while ((line = bufferedReader.readLine()) != null)
                                                stringBuilder.append(line);
                                            bufferedReader.close();
                                            data = stringBuilder.toString();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    // Jsoup's text() collapses whitespace, so breaks are first
                                    // marked with "~": one before each <br> and two before each
                                    // <p> or <div>. After the text is extracted, each "~" becomes
                                    // a newline and each newline an HTML break. For example,
                                    // "a<br/>b" becomes "a~<br>b", and the "~" kept in its text
                                    // ends as a break between a and b. Any literal "~" in the
                                    // source also turns into a break.
                                    String c = Jsoup.parse(data.replaceAll("<br />", "<br>").replaceAll("<br/>", "<br>").replaceAll("<br", "~<br").replaceAll("<p", "~~<p").replaceAll("<div", "~~<div")).text().replaceAll("~", "\n").replaceAll("\n", "<br>");
                                    try {
                                        File file2 = LibraryHelper.saveTextFile(context, "/slsources/mybayaz/" + temppath + "/inf", bookType + "\n" + name);
                                        File file3 = LibraryHelper.saveTextFile(context, "/slsources/mybayaz/" + temppath + "/content", c);
                                        // An empty text removes both files and adds no row; an
                                        // empty name keeps the files but skips the row.
                                        if (c.isEmpty()) {
                                            if (file2 != null) {
                                                file2.delete();
                                            }
                                            if (file3 != null) {
                                                file3.delete();
                                            }
                                        } else {
                                            if (!name.isEmpty()) {
                                                request.saveRow(temppath, properties);
                                            }
                                            Toast.makeText(context, "Saved to My Bayaz ..", Toast.LENGTH_SHORT).show();
                                        }
                                        // saved is set whether or not the text was empty, so the
                                        // list opens in both cases; only an exception keeps the
                                        // user on this screen.
                                        saved = true;

                                    } catch (Exception e) {
                                        saved = false;
                                        Toast.makeText(context, "Could not Save ..", Toast.LENGTH_SHORT).show();
                                    }
                                    if (saved) {
                                        // Opens the books screen on the "mybayaz" list; the extras
                                        // give its type key, title and subtitle, and "0" for "lt".
                                        Intent lireIntent = new Intent(event.getApplicationContext(), Books.class);
                                        lireIntent.putExtra("bt", "mybayaz");
                                        lireIntent.putExtra("bl", "My Bayaz");
                                        lireIntent.putExtra("st", "Your book of Nauhe and Manqabat");
                                        lireIntent.putExtra("lt", "0");
                                        event.startActivity(lireIntent);
                                    }
                                } else {
                                    // The favourite is toggled, then the row shows the stored state.
                                    HashMap<String, String> row = new HashMap<>();
                                    row.put("name", this.event.label);
                                    row.put("booktype", this.event.bookType);
                                    this.event.dbHelper.togglePlaylistItem(this.event.path, row);
                                    // Reading the flag back after the toggle keeps the row in step
                                    // with what was stored: "1" shows the remove state, and any
                                    // other value shows the mark state.
                                    String favState = this.event.dbHelper.favouriteFlag(this.event.path);
                                    ((ImageView) view.findViewById(R.id.imageView1)).setImageResource(favState.equals("1") ? R.drawable.mfav : R.drawable.mfavg);
                                    ((TextView) view.findViewById(R.id.textView1)).setText(favState.equals("1") ? "Remove from Favorite" : "Mark as Favorite");
                                    ((TextView) view.findViewById(R.id.textViewm2)).setText(favState.equals("1") ? "It will be removed from My Favorites section" : "It will be available in My Favorites section");
                                }
                                break;
                            case 4: {
                                View menu2 = this.event.findViewById(R.id.content3);
                                // The options panel is closed first if its flag shows it open, so
                                // the loader is not covered.
                                if (this.event.contentCached) {
                                    menu2.startAnimation(this.event.slideOutOptAnim);
                                    this.event.contentCached = false;
                                }
                                ((TextView) this.event.findViewById(R.id.txtLdr)).setText("Re-Downloading content. Please wait ...");
                                this.event.offlineText.setVisibility(View.VISIBLE);
                                this.event.webView.setVisibility(View.INVISIBLE);
                                this.event.progressBar.setVisibility(View.VISIBLE);
                                this.event.loadingPanel.setVisibility(View.VISIBLE);
                                // The viewer's state is reset before the task starts: the page is
                                // hidden behind the loader and progress views, and useCache is
                                // cleared.
                                this.event.loaded = false;
                                this.event.pageLoaded = true;
                                this.event.useCache = false;
                                new DriveDownloadTask(this.event, 5).execute(new Context[] {this.event});
                                break;
                            }
                        }
                }
                break;
            }
            default: {
                OptionItem i2 = (OptionItem) parent.getAdapter().getItem(position);
                ((WebView) this.event.findViewById(R.id.mwebView)).loadUrl("javascript:goLink('" + i2.extra + "');");
                LinearLayout menu1 = this.event.findViewById(R.id.content2);
                // Only the main menu is closed here; fromLocal serves as its open flag.
                if (this.event.fromLocal) {
                    menu1.startAnimation(this.event.slideOutAnim);
                    this.event.fromLocal = false;
                }
            }
        }
    }
}
