/*
 * Supplies square thumbnail ImageViews for a grid of image paths. Each view is built once per
 * position, shown with the ld drawable and stored in the views map keyed by position. A
 * BackgroundLoader in mode 3 is then started with that path and position. No constructor sets
 * activity, paths or views, so the caller must assign all three before the adapter is used.
 */
package app.handlers;

import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.helpers.BackgroundLoader;
import iLog.SL.R;
import iLog.SL.components.GalleryActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class GalleryAdapter extends BaseAdapter {

    public GalleryActivity activity;
    /**
     * List of path strings; its size is the item count.
     */
    public ArrayList paths;
    /**
     * Position-to-ImageView cache; convertView is ignored and entries are never removed here.
     */
    public HashMap views;

    @Override
    public final int getCount() {
        return this.paths.size();
    }

    @Override
    public final Object getItem(int position) {
        // The position itself stands for the item, so callers get an Integer, not the path.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        HashMap views = this.views;
        Integer key = position;
        ImageView imageView = (ImageView) views.get(key);

        if (imageView == null) {
            GalleryActivity activity = this.activity;
            imageView = new ImageView(activity);
            float margin = TypedValue.applyDimension(1, 12.0F, activity.getResources().getDisplayMetrics());
            WindowManager wm = (WindowManager) activity.getSystemService("window");
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            point.x = display.getWidth();
            point.y = display.getHeight();
            // Same size as an AutoGridView column, (width - 4 * 12dp) / 3, used for both sides so
            // that cells are square.
            int size = (int) ((point.x - 4.0F * margin) / 3.0F);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(size, size);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setAdjustViewBounds(false);
            imageView.setImageResource(R.drawable.ld);
            String path = (String) this.paths.get(position);
            Bundle[] bundles = new Bundle[1];
            Bundle bundle = new Bundle();
            bundles[0] = bundle;
            bundle.putString("file", path);
            bundle.putInt("pos", position);
            // The loader gets this adapter, and through data the activity; the Bundle keys 'file'
            // and 'pos' carry what it receives.
            BackgroundLoader loader = new BackgroundLoader(this, 3);
            loader.data = activity;
            loader.execute(bundles);
            // Because the view is cached, a later getView for this position returns it without
            // starting a second load.
            this.views.put(key, imageView);
        }

        return imageView;
    }
}
