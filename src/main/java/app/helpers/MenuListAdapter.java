package app.helpers;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.g_2;

import iLog.SL.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MenuListAdapter
  extends ArrayAdapter
{
  public final g_2 activity;
  public final Context context;
  public final ArrayList items;
  
  public MenuListAdapter(g_2 paramActivity, Context paramContext, ArrayList paramArrayList)
  {
    super(paramContext, R.layout.dashboard, paramArrayList);
    activity = paramActivity;
    context = paramContext;
    items = paramArrayList;
  }
  
  @Override
  public final boolean areAllItemsEnabled()
  {
    // Returning false makes the list ask isEnabled for each position.
    return false;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localObject1 = paramView;
    // Only freshly inflated rows get the font, since recycled views already have it.
    if (paramView == null)
    {
      Context localContext = context;
      LayoutInflater localInflater = (LayoutInflater)localContext.getSystemService("layout_inflater");
      localObject1 = localInflater.inflate(activity.a, null);
      LibraryHelper.applyRobotoFont(localContext, (ViewGroup)localObject1, true, false);
    }
    // A null entry returns the row without binding it.
    OptionItem localItem = (OptionItem)items.get(paramInt);
    if (localItem != null)
    {
      // A recycled row may have been collapsed below as a separator or a hidden row.
      localObject1.setVisibility(0);
      localObject1.setBackgroundColor(0);
      localObject1.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
      ImageView localImage = (ImageView)localObject1.findViewById(R.id.imageView1);
      localImage.setVisibility(0);
      int icon = localItem.icon;
      localImage.setImageResource(icon);
      String localTitle = localItem.title;
      // A title containing "/books/" is a file path. When that file exists, its image, decoded for
      // a 40 by 40 target, replaces the icon.
      if ((localTitle.contains("/books/")) && (new File(localTitle).exists()))
      {
        localImage.setImageBitmap(LibraryHelper.decodeSampledBitmap(40, 40, localTitle));
      }
      TextView localTextView = (TextView)localObject1.findViewById(R.id.textView1);
      localTextView.setVisibility(0);
      // Titles and subtitles are parsed as HTML.
      localTextView.setText(Html.fromHtml(localTitle));
      TextView localSubtitle = (TextView)localObject1.findViewById(R.id.textViewm2);
      if (localSubtitle != null)
      {
        localSubtitle.setVisibility(0);
        localSubtitle.setText(Html.fromHtml(localItem.description));
      }
      // The dot icon marks a thin separator row
      if (icon == R.drawable.dot)
      {
        localObject1.setBackgroundColor(context.getResources().getColor(android.R.color.holo_red_dark));
        // -1 is MATCH_PARENT; the row becomes a full-width strip 4 pixels high.
        localObject1.setLayoutParams(new AbsListView.LayoutParams(-1, 4));
        localImage.setVisibility(8);
        localTextView.setVisibility(8);
        if (localSubtitle != null) {
          localSubtitle.setVisibility(8);
        }
      }
      // Rows at these positions are collapsed and hidden
      List localList = Arrays.asList(new Integer[] { Integer.valueOf(91), Integer.valueOf(101), Integer.valueOf(18) });
      ArrayList localPositions = new ArrayList(localList);
      if (localPositions.contains(Integer.valueOf(paramInt)))
      {
        // 4 is INVISIBLE, so the row still takes 1 pixel of height, with WRAP_CONTENT width.
        localObject1.setVisibility(4);
        localObject1.setBackgroundColor(android.R.color.transparent);
        localObject1.setLayoutParams(new AbsListView.LayoutParams(-2, 1));
        localImage.setVisibility(8);
        localTextView.setVisibility(8);
        if (localSubtitle != null) {
          localSubtitle.setVisibility(8);
        }
      }
      // Path titles show only the image, with no text.
      if (localTitle.contains("/books/"))
      {
        localTextView.setVisibility(8);
        if (localSubtitle != null) {
          localSubtitle.setVisibility(8);
        }
      }
    }
    return localObject1;
  }
  
  @Override
  public final boolean isEnabled(int paramInt)
  {
    OptionItem localItem = (OptionItem)items.get(paramInt);
    return true;
  }
}
