/*
 * Builds each row of a menu list from OptionItem entries. A row is inflated from the activity's
 * layout only when no recycled view is passed in. Every row is first reset to a visible,
 * wrap-height state and then reshaped by three checks in order: a dot icon makes it a thin red
 * strip, certain fixed positions collapse it to an invisible 1-pixel row, and a title containing
 * "/books/" hides its text so only the image shows.
 */
package app.helpers;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.MenuLayout;

import iLog.SL.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MenuListAdapter
  extends ArrayAdapter
{
  /**
   * Supplies layoutId, the layout each new row is inflated from.
   */
  public final MenuLayout activity;
  public final Context context;
  public final ArrayList items;
  
  public MenuListAdapter(MenuLayout activity, Context context, ArrayList items)
  {
    // The layout passed to the superclass is not the one getView inflates; getView always uses
    // activity.layoutId.
    super(context, R.layout.dashboard, items);
    this.activity = activity;
    this.context = context;
    this.items = items;
  }
  
  @Override
  public final boolean areAllItemsEnabled()
  {
    return false;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View row = convertView;
    // Inflation and font setup happen only for fresh rows; a recycled row keeps its font but
    // carries any visibility and size left by its previous item.
    if (convertView == null)
    {
      Context localContext = context;
      LayoutInflater localInflater = (LayoutInflater)localContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      row = localInflater.inflate(activity.layoutId, null);
      LibraryHelper.applyRobotoFont(localContext, (ViewGroup)row, true, false);
    }
    // Items must be OptionItem instances or the cast fails; a null entry returns the row as it is,
    // possibly still hidden or collapsed from earlier use.
    OptionItem localItem = (OptionItem)items.get(position);
    if (localItem != null)
    {
      // A recycled row may have been collapsed below as a separator or a hidden row.
      row.setVisibility(View.VISIBLE);
      row.setBackgroundColor(Color.TRANSPARENT);
      row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
      ImageView localImage = (ImageView)row.findViewById(R.id.imageView1);
      localImage.setVisibility(View.VISIBLE);
      int icon = localItem.icon;
      localImage.setImageResource(icon);
      String localTitle = localItem.title;
      // The title doubles as a file path: when it names an existing file under a books directory,
      // the icon is replaced by a bitmap sampled to fit 40 by 40; if the file is missing, the icon
      // resource stays.
      if ((localTitle.contains("/books/")) && (new File(localTitle).exists()))
      {
        localImage.setImageBitmap(LibraryHelper.decodeSampledBitmap(40, 40, localTitle));
      }
      TextView localTextView = (TextView)row.findViewById(R.id.textView1);
      localTextView.setVisibility(View.VISIBLE);
      // Titles are parsed as HTML, so markup in them is rendered rather than shown literally.
      localTextView.setText(Html.fromHtml(localTitle));
      TextView localSubtitle = (TextView)row.findViewById(R.id.textViewm2);
      // The layout may lack a subtitle view, so every later use of it is null-checked.
      if (localSubtitle != null)
      {
        localSubtitle.setVisibility(View.VISIBLE);
        localSubtitle.setText(Html.fromHtml(localItem.description));
      }
      // The dot icon marks a thin separator row
      if (icon == R.drawable.dot)
      {
        row.setBackgroundColor(context.getResources().getColor(android.R.color.holo_red_dark));
        // The row becomes a full-width strip 4 pixels high.
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 4));
        localImage.setVisibility(View.GONE);
        localTextView.setVisibility(View.GONE);
        if (localSubtitle != null) {
          localSubtitle.setVisibility(View.GONE);
        }
      }
      // Rows at these positions are collapsed and hidden
      List localList = Arrays.asList(new Integer[] { Integer.valueOf(91), Integer.valueOf(101), Integer.valueOf(18) });
      // The set is rebuilt on each call; for example position 18 matches and is collapsed even if
      // it holds a separator, because this check runs after the dot check.
      ArrayList localPositions = new ArrayList(localList);
      if (localPositions.contains(Integer.valueOf(position)))
      {
        // An INVISIBLE row still takes 1 pixel of height, with WRAP_CONTENT width.
        row.setVisibility(View.INVISIBLE);
        row.setBackgroundColor(android.R.color.transparent);
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, 1));
        localImage.setVisibility(View.GONE);
        localTextView.setVisibility(View.GONE);
        if (localSubtitle != null) {
          localSubtitle.setVisibility(View.GONE);
        }
      }
      // Book entries lose their text whether or not the file exists, so a missing file leaves only
      // the plain icon.
      if (localTitle.contains("/books/"))
      {
        localTextView.setVisibility(View.GONE);
        if (localSubtitle != null) {
          localSubtitle.setVisibility(View.GONE);
        }
      }
    }
    return row;
  }
  
  @Override
  public final boolean isEnabled(int position)
  {
    // Every row reports itself enabled, separators and collapsed rows included.
    return true;
  }
}
