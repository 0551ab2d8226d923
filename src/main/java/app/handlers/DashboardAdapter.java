/*
 * Renders the dashboard's OptionItem entries, each with an icon, an HTML title and an HTML
 * description, for an indexList host. getView and isEnabled read the public items field rather
 * than the list passed to the superclass constructor, so host and items must be assigned before
 * the list draws. Rows whose icon is R.drawable.trps cannot be selected.
 */
package app.handlers;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.helpers.LibraryHelper;
import app.helpers.OptionItem;
import iLog.SL.R;
import iLog.SL.components.indexList;

import java.util.List;
import java.util.ArrayList;

public final class DashboardAdapter extends ArrayAdapter {
    public indexList host;
    public ArrayList items;

    final public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row, which the trps rows depend
        // on.
        return false;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        OptionItem o = (OptionItem) this.items.get(position);
        if (v == null) {
            Context context = this.host;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
            View layout = inflater.inflate(R.layout.dashboard, null);

            // The font is applied once per inflated layout, to the group containing textView1, so
            // recycled rows keep it.
            LibraryHelper.applyRobotoFont(context, (ViewGroup) layout.findViewById(R.id.textView1).getParent(), true, false);

            v = layout;
        }
        if (o != null) {

            ImageView imgList = (ImageView) v.findViewById(R.id.imageView1);

            int imgres = o.icon;

            imgList.setImageResource(imgres);


            TextView txtFooter = (TextView) v.findViewById(R.id.textView1);
            TextView txtHeader = (TextView) v.findViewById(R.id.textView2);


            // Title and description may carry HTML markup, which fromHtml turns into styled text.
            txtFooter.setText(Html.fromHtml(o.title));
            txtHeader.setText(Html.fromHtml(o.description));

            if ((imgres == R.drawable.blackflag) || (imgres == R.drawable.greenflag)) {
                // Both flag icons get a 5 px left and 10 px top inset. Other icons reset to zero
                // so a recycled row does not keep the flag padding.
                imgList.setPadding(5, 10, 0, 0);
            } else {
                imgList.setPadding(0, 0, 0, 0);
            }
        }

        return v;

    }

    final public boolean isEnabled(int position) {

        if (((OptionItem) this.items.get(position)).icon == R.drawable.trps)
            return false;

        return true;
    }

    public DashboardAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
    }


}
