/*
 * Loads one page of rows for the Books activity on a background thread and merges them into
 * books.items on the UI thread. bookType selects the source: a paged database query, a remote
 * feed, HTML parsed out of one feed entry, favourite rows from the books table, or fixed category
 * lists from string arrays. onPostExecute drops rows already present, creates the adapter on the
 * first page or refreshes it later, and moves pageIndex forward by 20 when anything new arrived.
 */
package app.handlers;

import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.feed.EntryList;
import app.feed.FeedEntry;
import app.helpers.LibraryHelper;
import iLog.SL.R;
import iLog.SL.components.Books;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public final class BookListLoader extends AsyncTask {

    public final Books books;
    public final int page;
    /**
     * Always true from the constructor, so later pages with results always trigger
     * notifyDataSetChanged.
     */
    public final boolean refresh;

    public BookListLoader(Books books, int page) {
        super();
        this.books = books;
        refresh = true;
        this.page = page;
    }

    public final Object doInBackground(Object[] objs) {
        LibraryHelper.initialize(books.getApplicationContext());
        new ArrayList<>();
        // Every type except the four personal or category lists is read from the database or a
        // feed.
        if (!books.bookType.equals("MyFavs") && !books.bookType.equals("MyPlayList")
                && !books.bookType.equals("DuaCats") && !books.bookType.equals("NewsCats")) {
            TextView searchText = (TextView) books.findViewById(R.id.txtSearchBooks);
            // All types except the four feed-backed ones page through the database, filtered by
            // subtitle and the current search box text.
            if (!books.bookType.equals("Poetry") && !books.bookType.equals("Reciter")
                    && !books.bookType.equals("ReciterYear") && !books.bookType.equals("ReciterPosts")) {
                return books.dbHelper.queryPage(page, books.bookType, books.subtitle, searchText.getText().toString());
            }
            // Poetry uses its own name and one base URL; reciter types use slParams with the other
            // base URL, asking for up to 999 results.
            String feedName = books.bookType.equals("Poetry") ? books.bookType : books.slParams;
            String feedUrl = books.getResources()
                    .getString(books.bookType.equals("Poetry") ? R.string.iSlBlogUrl : R.string.iSlBlogNauheUrl)
                    + feedName + "?max-results=999";
            if (books.bookType.equals("ReciterYear")) {
                // For ReciterYear, the author's feed entry value is parsed as HTML, and each
                // element with class "bloknh" becomes one row. Its id becomes the path, its title
                // attribute the name, and slParams the version.
                AbstractCollection<Element> elements = Jsoup.parse(LibraryHelper.findEntryValue(feedUrl, books.author))
                        .getElementsByClass("bloknh");
                ArrayList list = new ArrayList<>();
                for (Element element : elements) {
                    HashMap map = new HashMap<>();
                    map.put("path", element.id());
                    map.put("version", books.slParams);
                    map.put("name", element.attr("title"));
                    map.put("author", books.author);
                    map.put("cover", "");
                    map.put("booktype", books.bookType);
                    list.add(map);
                }
                return list;
            }
            String bookType = books.bookType;
            searchText.getText().toString();
            ArrayList list = new ArrayList<>();
            // Feeds are fetched whole on the first page only, so later pages return an empty list,
            // which marks the load as pending in onPostExecute.
            if (page <= 0) {
                EntryList entries = new androidx.appcompat.widget.FeedReader().read(feedUrl, "entry");
                for (int i = 0; i < entries.count; i++) {
                    HashMap map = new HashMap<>();
                    FeedEntry entry = entries.get(i);
                    map.put("path", entry.path);
                    // Feed rows store the entry author as their version.
                    map.put("version", entry.author);
                    map.put("name", entry.title);
                    map.put("author", entry.author);
                    map.put("cover", "");
                    map.put("booktype", bookType);
                    list.add(map);
                }
            }
            return list;
        }
        ArrayList list;
        // MyFavs lists favourite rows, leaving out ReciterYear, Manqabat and Audios, sorted by
        // type then name.
        if (books.bookType.equals("MyFavs")) {
            androidx.appcompat.app.BooksDatabase db = books.dbHelper;
            list = new ArrayList<>();
            if (books.pageIndex <= 0) {
                try {
                    Cursor cursor = db.database.query("books", db.columns,
                            "isFav=1 AND booktype NOT IN ('ReciterYear','Manqabat','Audios')", null, null, null,
                            "booktype,name");
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        list.add(androidx.appcompat.app.BooksDatabase.rowToMap(cursor));
                        cursor.moveToNext();
                    }
                    cursor.close();
                } catch (Exception e) {
                    // on a database error the rows read so far are kept
                }
            }
        } else {
            androidx.appcompat.app.BooksDatabase db = books.dbHelper;
            list = new ArrayList<>();
            // Every remaining type, which includes DuaCats and NewsCats, first reads favourite
            // Audios sorted by author; the two category types then replace that list on page 0.
            if (books.pageIndex <= 0) {
                try {
                    Cursor cursor = db.database.query("books", db.columns,
                            "isFav=1 AND booktype IN ('Audios')", null, null, null, "author,name");
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        list.add(androidx.appcompat.app.BooksDatabase.rowToMap(cursor));
                        cursor.moveToNext();
                    }
                    cursor.close();
                } catch (Exception e) {
                    // on a database error the rows read so far are kept
                }
            }
        }
        if (books.bookType.equals("DuaCats") && books.pageIndex == 0) {
            // Names and keywords are paired by index, so the keyword array must be at least as
            // long as the name array, or the loop throws.
            String[] names = books.getResources().getStringArray(R.array.duacats);
            String[] keywords = books.getResources().getStringArray(R.array.duakw);
            list = new ArrayList<>();
            String coverBase = books.getResources().getString(R.string.iurlcover);
            for (int i = 0; i < names.length; i++) {
                HashMap map = new HashMap<>();
                map.put("path", keywords[i]);
                map.put("version", "0");
                map.put("name", names[i]);
                map.put("author", "");
                map.put("cover", coverBase + "/images/dua.png");
                map.put("content", "");
                map.put("booktype", keywords[i]);
                map.put("bookpk", "0");
                map.put("isFav", "0");
                list.add(map);
            }
        }
        // News categories take their path and cover from parallel arrays, which must be at least
        // as long as the name array; all are typed "NEWS".
        if (books.bookType.equals("NewsCats") && books.pageIndex == 0) {
            String[] names = books.getResources().getStringArray(R.array.newscats);
            String[] urls = books.getResources().getStringArray(R.array.newscatsurls);
            String[] images = books.getResources().getStringArray(R.array.newscatsimgs);
            list = new ArrayList<>();
            books.getResources().getString(R.string.iurlcover);
            for (int i = 0; i < names.length; i++) {
                HashMap map = new HashMap<>();
                map.put("path", urls[i]);
                map.put("version", "0");
                map.put("name", names[i]);
                map.put("author", "");
                map.put("cover", images[i]);
                map.put("content", "");
                map.put("booktype", "NEWS");
                map.put("bookpk", "0");
                map.put("isFav", "0");
                list.add(map);
            }
        }
        return list;
    }


    public final void onPostExecute(Object result) {
        ArrayList page_content = (ArrayList) result;
        int added = 0;

        for (int i = 0; i < page_content.size(); ++i) {
            // contains compares HashMaps by their entries, so a row equal in every key to one
            // already listed is skipped.
            if (!books.items.contains(page_content.get(i))) {
                books.items.add((HashMap) page_content.get(i));
                added++;
            }
        }

        // Example: with pageIndex 0 and 20 rows now in items, 0 < 20 sets pending; an empty page
        // also sets it.
        if (books.pageIndex < books.items.size() || page_content.size() == 0) {
            books.pending = true;
        }
        if (books.pageIndex == 0) {
            // The first page builds a new adapter and attaches it to the list view or the grid
            // view, according to listMode.
            books.helper = new BookListAdapter(books, books.getApplicationContext(), books.items);
            books.helper.gridMode = books.listMode;
            books.helper.bookType = books.bookType;
            ((books.listMode == 0 ? books.listView : books.gridView)).setAdapter(books.helper);
        } else if ((page_content.size() > 0) && refresh) {

            books.helper.notifyDataSetChanged();

        }
        if (added > 0) {
            // The index advances only when new rows arrived, so a page of duplicates leaves it
            // unchanged.
            books.pageIndex += 20;
        }
        books.progressBar.setVisibility(4);
        // Visibility 4 is INVISIBLE and 0 is VISIBLE. The search bar stays visible except for the
        // four category and reciter types, which hide it again.
        if (books.items.size() > 0) {
            ((RelativeLayout) books.loadingText.getParent()).setVisibility(4);
            books.searchHolder.setVisibility(0);
            if (!books.bookType.equals("NewsCats") &&
                !books.bookType.equals("Reciter") &&
                !books.bookType.equals("ReciterYear") &&
                    !books.bookType.equals("DuaCats")) {
                return;
            }
            books.searchHolder.setVisibility(4);
        } else {
            ((RelativeLayout) books.loadingText.getParent()).setVisibility(0);

            books.loadingText.setText(("No list for " + books.bookLabel) + " available.");
        }
    }


}
