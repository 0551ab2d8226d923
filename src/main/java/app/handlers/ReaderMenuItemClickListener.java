/*
 * Handles taps in the e-book reader's two menu lists, reaching the reader through the download
 * task's target. In mode 0 the tapped position is a page index: the pager jumps there and the main
 * menu closes. In any other mode, positions 0 to 3 open the bookmarks dialog, enlarge the font,
 * shrink the font or swap between light and dark colours. Any other position does nothing.
 */
package app.handlers;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.EpubSpine;

import app.helpers.DriveDownloadTask;
import app.helpers.ListItemAdapter;
import app.helpers.OptionItem;

import app.articles.ArticleItem;
import app.books.BookPagerAdapter;

import iLog.SL.R;
import iLog.SL.components.BookReader;

import java.util.ArrayList;

public final class ReaderMenuItemClickListener implements AdapterView.OnItemClickListener {

    public final DriveDownloadTask task;
    public final int mode;

    public ReaderMenuItemClickListener(DriveDownloadTask task, int mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position2, long id) {

        switch (mode) {
            case 0: {
                OptionItem i = (OptionItem) parent.getAdapter().getItem(position2);
                // The task's target must be a BookReader, or the cast throws.
                BookReader reader = (BookReader) this.task.target;
                // The list position is used directly as the page index, so the list must be in
                // page order.
                reader.pager.setCurrentItem(position2);
                LinearLayout menu1 = reader.findViewById(R.id.content2);
                if (reader.menuVisible) {
                    menu1.startAnimation(reader.slideOutAnim);
                    reader.menuVisible = false;
                }
                break;
            }
            default: {
                BookReader reader = (BookReader) this.task.target;
                switch (position2) {
                    case 0: {
                        Dialog dialog = new Dialog(reader);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setContentView(R.layout.bookmarks);
                        ListView lstBookMarks = (ListView) dialog.findViewById(R.id.lstBookMarks);
                        Context context = reader.getApplicationContext();
                        EpubSpine eventManager = reader.epubView.book.spine;
                        // Bookmarks are keyed by file name only; for example, "/books/a.epub"
                        // gives "a.epub", so files with the same name in different folders share
                        // their marks.
                        String bookName = reader.bookPath.substring(reader.bookPath.lastIndexOf("/") + 1);
                        ArrayList<ArticleItem> articleList = new ArrayList<>();
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        articleList.clear();
                        // Spine index i is bookmarked when preference "BK_<name>_<i>" holds 1, for
                        // example "BK_a.epub_3". Each entry keeps i along with the spine item's
                        // title as its label.
                        for(int i = 0; i < eventManager.items.size(); i++){
                            if (preferences.getInt("BK_" + bookName + "_" + i, 0) ==1){
                                String Loc = eventManager.getItem(i).title;
                                ArticleItem articleItem = new ArticleItem();
                                articleItem.index = i;
                                articleItem.title = Loc;
                                articleList.add(articleItem);
                            }
                        }
                        // With no marks only a toast appears, and the dialog is built but never
                        // shown.
                        if (articleList.size() > 0) {
                            Context adapterContext = reader.getApplicationContext();
                            ListItemAdapter lia = new ListItemAdapter(adapterContext, R.layout.eventlist, articleList, 1);
                            lia.context = adapterContext;
                            lia.items = articleList;
                            lia.layoutId = R.layout.eventlist;
                            lstBookMarks.setAdapter(lia);
                            dialog.setCancelable(true);
                            lstBookMarks.setOnItemClickListener(new androidx.appcompat.app.BookmarkClickListener(reader, dialog, 2));
                            dialog.show();
                        } else {
                            Toast.makeText(reader.getApplicationContext(), "You have no Book Marks for this book.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 1:
                        // The font grows in steps of 5 up to 50: 45→50 is applied, while 50→55 is
                        // clamped back to 50 and nothing is redrawn.
                        reader.fontSize += 5;
                        if (reader.fontSize > 50) {
                            reader.fontSize = 50;
                        } else {
                            reader.pagerAdapter.setFontSize(reader.fontSize);
                            int tempcurrPos = reader.pager.getCurrentItem();
                            // Setting the adapter again rebuilds the pages at the new size but
                            // resets the position, so the current page is saved before and
                            // restored after.
                            reader.pager.setAdapter(reader.pagerAdapter);
                            reader.pager.setCurrentItem(tempcurrPos);
                        }
                        break;
                    case 2:
                        // The font shrinks in steps of 5 down to 20: 25→20 is applied, while 20→15
                        // is clamped back to 20 with no redraw.
                        reader.fontSize -= 5;
                        if (reader.fontSize < 20) {
                            reader.fontSize = 20;
                        } else {
                            reader.pagerAdapter.setFontSize(reader.fontSize);
                            int tempcurrPos = reader.pager.getCurrentItem();
                            reader.pager.setAdapter(reader.pagerAdapter);
                            reader.pager.setCurrentItem(tempcurrPos);
                        }
                        break;
                    case 3: {
                        int currentPos = reader.pager.getCurrentItem();
                        BookPagerAdapter adapter = reader.pagerAdapter;
                        // The adapter's theme and page text colour are flipped here, and the
                        // reader's own text and background colours are flipped separately below.
                        // Each tap toggles both pairs, so they stay matched only if they start
                        // matched.
                        if (adapter.theme == "white") {
                            adapter.theme = "black";
                            adapter.textColor = adapter.defaultColor;
                        } else {
                            adapter.theme = "white";
                            adapter.textColor = "black";
                        }
                        // Old page views are removed before the adapter is set, so no page drawn
                        // in the previous theme is kept.
                        reader.pager.removeAllViews();
                        reader.pager.setAdapter(reader.pagerAdapter);
                        reader.pager.setCurrentItem(currentPos);

                        if (reader.textColor == "white") {
                            reader.textColor = "black";
                            reader.backgroundColor = "white";
                        } else {
                            reader.textColor = "white";
                            reader.backgroundColor = "black";
                        }
                        // Color.parseColor accepts the names "white" and "black", so the stored
                        // strings are applied directly.
                        reader.readerRoot.setBackgroundColor(Color.parseColor(reader.backgroundColor));
                        reader.pageLabel.setTextColor(Color.parseColor(reader.textColor));
                        break;
                    }
                }
            }
        }
    }
}
