/*
 * Supplies list rows for an ArrayAdapter in one of two styles chosen by mode. getView inflates the
 * layout only when no recycled view is given, then fills the first text view and image, paints a
 * semi-transparent black background and hides the textViewm2 view. Mode 0 draws each OptionItem's
 * icon and title, while every other mode draws an ArticleItem title as italic HTML, shortened to
 * 250 characters.
 */
package app.helpers;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.articles.ArticleItem;
import iLog.SL.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter for list rows; mode 0 shows OptionItem items with their icon, other
 * modes show ArticleItem titles in italics, shortened to 250 characters.
 */
public final class ListItemAdapter extends ArrayAdapter {

    /**
     * 0 selects the OptionItem row style; any other value selects the ArticleItem style.
     */
    public final int mode;
    /**
     * getView inflates and indexes through these context, layoutId and items fields rather than
     * through the ArrayAdapter's own state.
     */
    public Context context;
    public int layoutId;
    public ArrayList items;

    public ListItemAdapter(Context context, int layoutId, List items, int mode) {
        super(context, layoutId, items);
        this.mode = mode;
    }

    /**
     * Builds (or recycles) the row view for one item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Mode 0 expects OptionItem elements and any other mode ArticleItem; a mismatch fails the
        // cast.
        switch (mode) {
            case 0: {
                Context context = this.context;
                int layout = this.layoutId;
                // A non-null convertView is reused as is, so every view below must be rewritten
                // for the new item.
                if (convertView == null) {
                    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = vi.inflate(layout, null);
                }

                TextView textView1 = (TextView) convertView.findViewById(R.id.textView1);
                textView1.setTextColor(Color.parseColor("#CCCCCC"));

                ImageView icon = (ImageView) convertView.findViewById(R.id.imageView1);
                icon.setImageResource(((OptionItem) items.get(position)).icon);

                convertView.setBackgroundResource(R.color.semi_transparent_black);

                textView1.setText(((OptionItem) items.get(position)).title);

                View stat = convertView.findViewById(R.id.textViewm2);
                stat.setVisibility(View.INVISIBLE);

                return convertView;
            }
            default: {
                int layout = this.layoutId;
                Context context = this.context;
                if (convertView == null) {
                    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = vi.inflate(layout, null);
                }
                TextView textView1 = (TextView) convertView.findViewById(R.id.textView1);
                textView1.setTextColor(Color.parseColor("#CCCCCC"));
                ImageView icon = (ImageView) convertView.findViewById(R.id.imageView1);
                // Only the eventlist layout gets the fixed bky icon; other layouts keep whatever
                // image the inflated or recycled view already has.
                if (layout == R.layout.eventlist) {
                    icon.setImageResource(R.drawable.bky);
                }
                convertView.setBackgroundResource(R.color.semi_transparent_black);
                ArticleItem item = (ArticleItem) items.get(position);
                // The title is decoded from HTML to plain text first, so the 250 character limit
                // counts visible characters, not markup.
                String text = Html.fromHtml(item.title).toString();
                // A 300-character title keeps its first 250 characters plus "..."; a 250-character
                // one stays whole.
                String body = "<i>" + (text.length() > 250 ? text.substring(0, 250) + "..." : text) + "</i>";
                textView1.setText(Html.fromHtml(body));
                convertView.findViewById(R.id.textViewm2).setVisibility(View.INVISIBLE);
                return convertView;
            }
        }
    }
}
