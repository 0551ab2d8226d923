/*
 * Turns the Books activity's rows into list rows or grid cells. Each row is a HashMap with path,
 * version, name, author, cover and booktype keys. getView picks the layout from gridMode, then
 * sets several badges: a type or favourite icon, a bookmark marker, an availability icon when the
 * book's content folder exists on disk, and an options button for some types. In grid mode the
 * cover comes either from a drawable looked up by name or from a lazily created ImageLoader.
 * BookListLoader sets gridMode and bookType right after construction.
 */
package app.handlers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.helpers.LibraryHelper;
import iLog.SL.R;
import iLog.SL.components.Books;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class BookListAdapter extends ArrayAdapter {


    public final Books books;
    public final Context context;
    public LayoutInflater inflater;
    public Bitmap placeholder;
    public final ArrayList items;
    /**
     * 0 selects the list layout and 1 the grid layout; other values get the grid layout but skip
     * the grid-only sizing, bookmark and cover steps.
     */
    public int gridMode;
    public String bookType;
    public final LibraryHelper helper;
    public ImageLoader imageLoader;
    public final File filesDir;
    public final Typeface typeface;

    public BookListAdapter(Books activity, Context c, ArrayList al) {
        super(c, 0, al);
        inflater = null;
        placeholder = null;
        gridMode = 0;
        bookType = "";
        helper = new LibraryHelper();
        books = activity;
        context = c;
        items = al;
        // The default cover is chosen by the activity's book type, not by each row's type, so
        // every row in one list shares the same placeholder.
        placeholder = LibraryHelper.loadDefaultCover(c, books.bookType);
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(c.getResources().getAssets(), "RobotoCondensed-Regular.ttf");
        filesDir = context.getFilesDir();

    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int i) {
        // Rows come from the Books activity's items list, which BookListLoader appends to, so
        // positions index straight into that shared list.
        return (HashMap) items.get(i);
    }

    public final long getItemId(int i) {
        return (long) i;
    }

    public final View getView(final int position, final View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {

            // Layouts are inflated only when there is no recycled view, so everything below must
            // reset visibility and tags on every call; a reused row otherwise keeps the previous
            // item's state.
            vi = inflater.inflate(gridMode == 0 ? R.layout.book_item_list : R.layout.book_grid_item, null);

            if (gridMode == 1) {

                ImageView coverImage = (ImageView) vi.findViewById(R.id.imgItemCover);

                int screen_orientation = context.getResources().getConfiguration().orientation;

                // Orientation 1 is portrait, where the height is used, and otherwise the width.
                // For example, with a 1920 px portrait height each cell is 1920 / 4 = 480 px tall,
                // and 0xffffffff (-1) makes it match the parent's width.
                int display_height = screen_orientation == 1 ?
                        LibraryHelper.getDisplayHeight(context) :
                        LibraryHelper.getDisplayWidth(context);

                int imgheight = display_height / 4;
                vi.setLayoutParams(new AbsListView.LayoutParams(0xffffffff, imgheight));

            }
            books.loadingText.setText("Getting " + books.bookLabel + " List ..." + position);

        }
       // The row tag holds the item path, so click handlers can find the book without looking up
       // the position.
       vi.setTag( ((HashMap) items.get(position)).get("path"));
        TextView txtTitle = (TextView) vi.findViewById(R.id.label);
        txtTitle.setTypeface(typeface);
        ImageView imgVer = (ImageView) vi.findViewById(R.id.imgver);
        imgVer.setTag(((HashMap) items.get(position)).get("version"));
        ImageView imgFav = (ImageView) vi.findViewById(R.id.imgfav);
        ImageView imgAvl = (ImageView) vi.findViewById(R.id.imgavl);
        bookType = (String) ((HashMap) items.get(position)).get("booktype");
        // Downloaded content is expected under filesDir/slsources/<booktype>/<path>/content, and
        // its presence drives the availability icon below.
        File bookDir = new File(filesDir.getAbsolutePath() + "/slsources/" + bookType + "/" + ((String) ((HashMap) items.get(position)).get("path")) + "/content");
        ((String) ((HashMap) items.get(position)).get("booktype")).toLowerCase();


        if (imgFav != null) {

            imgFav.setTag(((HashMap) items.get(position)).get("booktype"));
            imgFav.setVisibility(4);
            // Favourites and personal lists mix several book types, so here the icon shows the
            // row's type instead of a favourite heart. The checks run in order and a later match
            // wins. A type containing imam, hazrat or bibi always ends on the ahlulbayt icon.
            if (books.bookType.equals("MyFavs") || books.bookType.equalsIgnoreCase("mybayaz")) {

                imgFav.setVisibility(0);
                String bookTypeTemp = (String) ((HashMap) items.get(position)).get("booktype");


                {
                    if (bookTypeTemp.equalsIgnoreCase("nauha")) {
                        imgFav.setImageResource(R.drawable.mnauhe);
                    }
                    if (bookTypeTemp.equalsIgnoreCase("manqabat")) {
                        imgFav.setImageResource(R.drawable.mmanqabat);
                    }
                    if (bookTypeTemp.equalsIgnoreCase("amaal")) {
                        imgFav.setImageResource(R.drawable.mamaal);
                    }
                    if (bookTypeTemp.equalsIgnoreCase("fact")) {
                        imgFav.setImageResource(R.drawable.mfact);
                    }
                    if (bookTypeTemp.equalsIgnoreCase("ziyarat"))
                        imgFav.setImageResource(R.drawable.ziy);
                    if (bookTypeTemp.equalsIgnoreCase("ahlulbayt"))
                        imgFav.setImageResource(R.drawable.mahlb);
                    if (bookTypeTemp.equalsIgnoreCase("book"))
                        imgFav.setImageResource(R.drawable.mbooks);
                    if (bookTypeTemp.equalsIgnoreCase("nauha"))
                        imgFav.setImageResource(R.drawable.mnauhe);
                    if (bookTypeTemp.equalsIgnoreCase("dua"))
                        imgFav.setImageResource(R.drawable.mdua);

                    if (bookTypeTemp.toLowerCase().contains("imam")
                            || bookTypeTemp.toLowerCase().contains("hazrat")
                            || bookTypeTemp.toLowerCase().contains("bibi"))
                        imgFav.setImageResource(R.drawable.mahlb);

                }

            } else {

                imgFav.setVisibility(4);
                // In ordinary lists the icon stays hidden unless the database flag for this path
                // is exactly "1".
                if (books.dbHelper.favouriteFlag(((String) ((HashMap) items.get(position)).get("path"))).equals("1")) {
                    imgFav.setVisibility(0);
                }

            }
            // Audio lists always show the audio icon, overriding the choice made above.
            if (books.bookType.equals("Audios") || books.bookType.equals("MyPlayList")) {

                imgFav.setVisibility(0);
                imgFav.setImageResource(R.drawable.maudio);
            }
        }

        if (gridMode == 1) {

            imgVer.setVisibility(4);
            // The bookmark marker appears only when a file named after the book (with ".epub"
            // removed) exists under slsources/slbkm.
            if (new File(builddatapath(books.getApplicationContext(), LibraryHelper.lastLocation, (String) ((HashMap) items.get(position)).get("name"))).exists())
                imgVer.setVisibility(0);

        }


        if (imgAvl != null) {


            imgAvl.setVisibility(4);
            if (bookDir.exists()) {
                // Finding the content folder also stores the listed version in the database for
                // this path.
                books.dbHelper.setVersion(((String) ((HashMap) items.get(position)).get("path")), ((String) ((HashMap) items.get(position)).get("version")));

                imgAvl.setImageResource(R.drawable.mavl);
                imgAvl.setVisibility(0);
                HashMap HashMapResource = new HashMap();
                HashMapResource.put("path", (String) ((HashMap) items.get(position)).get("path"));
                HashMapResource.put("version", (String) ((HashMap) items.get(position)).get("version"));
                HashMapResource.put("name", (String) ((HashMap) items.get(position)).get("name"));
                HashMapResource.put("author", (String) ((HashMap) items.get(position)).get("author"));
                HashMapResource.put("cover", "");
                HashMapResource.put("content", "");
                HashMapResource.put("booktype", bookType);

            }

            // These three exact, case-sensitive types replace the availability icon with a menu
            // button that opens the Open/Edit/Delete dialog for this position.
            if (((String) ((HashMap) items.get(position)).get("booktype")).equals("mybayaz") || ((String) ((HashMap) items.get(position)).get("booktype")).equals("nauha")
                    || ((String) ((HashMap) items.get(position)).get("booktype")).equals("manqabat")) {

                imgAvl.setVisibility(0);
                imgAvl.setImageResource(R.drawable.mmenub);
                imgAvl.setOnClickListener(new BookOptionsListener(this, position, position));

            }

        }

        final String title = (String) ((HashMap) items.get(position)).get("name");

        // When slParams is set, the text after the first ':' is shown. For example, "Reciter:
        // Title" becomes " Title" with its leading space. With no colon, indexOf returns -1, so
        // substring(0) keeps the whole title.
        txtTitle.setText(books.slParams == null ? title : title.substring(1 + title.indexOf(":")));

        txtTitle.setTag(((HashMap) items.get(position)).get("name"));

        TextView txtAuthor = (TextView) vi.findViewById(R.id.author);
        txtAuthor.setTypeface(typeface);
        txtAuthor.setTag(((HashMap) items.get(position)).get("author"));
        txtAuthor.setText((String) ((HashMap) items.get(position)).get("author"));

        Location lastLocation = LibraryHelper.lastLocation;
        final String path = (String) ((HashMap) items.get(position)).get("path");

        txtAuthor.setVisibility(0);
        // The author line is shown only for audio rows; 8 is GONE, so other rows collapse the
        // space.
        if (!((String) ((HashMap) items.get(position)).get("booktype")).toLowerCase(Locale.US).equals("audios")) {

            txtAuthor.setVisibility(8);
        }

        if (gridMode==1){


            if (imageLoader == null) {

                // Created on the first grid cell and then reused, so every cell shares one loader
                // and its placeholder.
                imageLoader = new ImageLoader(context);
                imageLoader.placeholder = (placeholder);

            }
            String image_url = (String) ((HashMap) items.get(position)).get("path");

            ImageView coverImage = (ImageView) vi.findViewById(R.id.imgItemCover);
            coverImage.setTag(((HashMap) items.get(position)).get("cover"));
            // The loader's second argument is the book name for Epub lists, "news" for news
            // categories, and the item path otherwise.
            String image_type = books.bookType.equals("Epub") ?
                    (String) ((HashMap) items.get(position)).get("name") : image_url;
            image_type = books.bookType.equals("NewsCats") ? "news" : image_type;

            if (books.bookType.equals("Nauha") || books.bookType.equals("Manqabat")
                    || books.bookType.equals("Reciter") || books.bookType.equals("Ahlulbayt")) {

                // Reciter lists use the activity subtitle as the drawable name and the other three
                // use the row's cover value. Ahlulbayt uses a position-based name: position 0
                // gives "msmic1".
                String resource_name = books.bookType.equals("Reciter") ? books.subtitle
                        : (String) ((HashMap) items.get(position)).get("cover");

                if (books.bookType.equals("Ahlulbayt")) {
                    resource_name = "msmic" + (position +1);
                }
                try {
                    Resources res = context.getResources();
                    // getIdentifier returns 0 for an unknown name and getDrawable(0) throws, which
                    // falls through to the placeholder.
                    Drawable resImage = res.getDrawable(res.getIdentifier(resource_name, "drawable", context.getPackageName()));
                    coverImage.setImageDrawable(resImage);
                } catch (Exception e) {
                    // when image is not located in resources
                    coverImage.setImageBitmap(placeholder);
                }
            } else {

                imageLoader.displayImage((String) ((HashMap) items.get(position)).get("cover"), image_type, coverImage);
            }

        }
        return vi;
    }

    /**
     * Builds filesDir/slsources/slbkm/<bookKey without ".epub">; the location argument is not used
     * in the path.
     */
    private String builddatapath(Context context, Location location, String bookKey) {
        File filesDir = context.getFilesDir();
        String bookinfo = (String) bookKey.replace(".epub", "");
        StringBuilder pathBuilder = new StringBuilder(400);
        pathBuilder.append(filesDir.getAbsolutePath()).append("/slsources/slbkm/").append(bookinfo);
        return pathBuilder.toString();
    }

}
