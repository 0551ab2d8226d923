/*
 * Supplies drawables for images in HTML. Each call returns a LevelListDrawable that shows a
 * placeholder at level 0 at once, and starts a mode-0 BackgroundLoader that later adds the fetched
 * bitmap as level 1. context must be set before use; textView, when set, is refreshed after each
 * image arrives.
 */
package app.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import iLog.SL.R;

public final class HtmlImageGetter implements Html.ImageGetter
{
    public Context context;
    public TextView textView;
    @Override
    public final Drawable getDrawable(String url) {
        LevelListDrawable levelListDrawable = new LevelListDrawable();
        Object[] list = new Object[2];
        list[0] = url;
        list[1] = levelListDrawable;
        Drawable placeholder = context.getResources().getDrawable(R.drawable.trp);
        levelListDrawable.addLevel(0, 0, placeholder);
        levelListDrawable.setBounds(0, 0, placeholder.getIntrinsicWidth(), placeholder.getIntrinsicHeight());
        new BackgroundLoader(this, 0).execute(list);
        return levelListDrawable;
    }
}
