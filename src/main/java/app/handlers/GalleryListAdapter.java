/*
 * Binds a list of item maps to list rows, each map holding 'name', 'version', 'path' and 'cover'.
 * Each row shows a label, a hidden author line and a cover image. Rows are inflated from one of
 * two layouts chosen by viewMode and are reused through convertView. One ImageLoader is created on
 * the first bind, carrying the default cover as its placeholder. Every bind also requests the
 * bound item's cover for the gallery's shared background image, so the request from the last-bound
 * row comes last.
 */
package app.handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import iLog.SL.components.GalleryList;

import java.util.ArrayList;
import java.util.HashMap;

public final class GalleryListAdapter extends ArrayAdapter {

    /**
     * Created on the first getView and kept for the adapter's lifetime, so all rows share one
     * loader.
     */
    public ImageLoader imageLoader;

    public final ArrayList items;
    public final GalleryList gallery;
    public final Context context;
    public final Typeface typeface;

    public LayoutInflater inflater;
    /**
     * 0 picks book_item_list and anything else picks gl_item; it affects only newly inflated rows,
     * because recycled rows keep their layout.
     */
    public int viewMode;
    public Bitmap placeholder;

    public GalleryListAdapter(GalleryList instance, Context context, int resource, ArrayList list) {
        super(context, resource, list);
        this.inflater = null;
        this.placeholder = null;
        this.viewMode = 0;
        this.gallery = instance;
        this.context = context;
        this.items = list;
        // The default cover is decoded once here and later handed to the ImageLoader as its
        // placeholder.
        this.placeholder = LibraryHelper.loadDefaultCover(context, "");
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        context.getResources();
        // Read from assets once per adapter; if the font asset is missing, createFromAsset throws
        // and the constructor fails.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Regular.ttf");
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        HashMap item = (HashMap) this.items.get(position);
        return item;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Context context = this.context;

        // Only new rows are inflated; each is MATCH_PARENT (-1) wide and a quarter of the display
        // height tall.
        if (convertView == null) {
            int layoutId;
            if (this.viewMode == 0) {
                layoutId = R.layout.book_item_list;
            } else {
                layoutId = R.layout.gl_item;
            }

            // Inflating with a null parent drops the layout's root params, which is why params are
            // set right after.
            convertView = this.inflater.inflate(layoutId, null);
            convertView.setLayoutParams(
                    new AbsListView.LayoutParams(-1, LibraryHelper.getDisplayHeight(context) / 4)
            );
        }

        // The row is tagged with the item name.
        convertView.setTag(((HashMap) this.items.get(position)).get("name"));
        TextView labView = (TextView) convertView.findViewById(R.id.label);
        labView.setTypeface(typeface);
        labView.setText((CharSequence) ((HashMap) this.items.get(position)).get("name"));

        TextView authorView = (TextView) convertView.findViewById(R.id.author);
        Typeface face = this.typeface;
        authorView.setTypeface(face);
        // The author line is always hidden, yet it is still given the item's version text.
        int hidden = View.GONE;
        authorView.setVisibility(hidden);
        authorView.setText((CharSequence) ((HashMap) this.items.get(position)).get("version"));
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imgItemCover);
        Location location = LibraryHelper.lastLocation;
        String itemPath = (String) ((HashMap) this.items.get(position)).get("path");
        ImageLoader loader = this.imageLoader;

        // The first bind creates the loader and gives it the placeholder; later binds reuse it.
        if (loader == null) {
            ImageLoader created = new ImageLoader(context);
            this.imageLoader = created;
            created.placeholder = this.placeholder;
        }

        String cover = (String) ((HashMap) this.items.get(position)).get("cover");
        String coverPath = (String) ((HashMap) this.items.get(position)).get("path");
        loader = this.imageLoader;
        // Each bind requests the cover twice, once for the row here and once for the background
        // below.
        loader.displayImage(cover, coverPath, imageView);
        GalleryList gallery = this.gallery;
        // The background image belongs to the GalleryList, not to the row, so each bind overwrites
        // it.
        gallery.backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        loader = this.imageLoader;
        String backgroundCover = (String) ((HashMap) this.items.get(position)).get("cover");
        String backgroundPath = (String) ((HashMap) this.items.get(position)).get("path");
        ImageView background = gallery.backgroundImage;
        loader.displayImage(backgroundCover, backgroundPath, background);
        return convertView;
    }
}
