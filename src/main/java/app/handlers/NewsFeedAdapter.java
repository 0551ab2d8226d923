/*
 * Shows a news feed's entries as rows of title, date and cover image for a NewsActivity. feed,
 * inflater, typeface and placeholder are public fields set from outside and must be present before
 * the list draws. Covers load through one shared ImageLoader under the "news" key. Each row's tag
 * holds the entry link for click handling.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.feed.EntryList;
import iLog.SL.R;
import iLog.SL.components.NewsActivity;

public final class NewsFeedAdapter extends BaseAdapter{

    public NewsActivity activity;
    public EntryList feed;
    public Typeface typeface;

    public ImageLoader imageLoader;
    public Bitmap placeholder;
    public LayoutInflater inflater;

    public final int getCount()
    {
        EntryList entries = feed;
        // The row count is the feed's count field, so feed must be non-null when the list asks for
        // it.
        return entries.count;
    }

    public final Object getItem(int position)
    {
        // Only the position is returned; callers read the entry from feed themselves.
        return (Integer.valueOf(position));
    }

    public final long getItemId(int position)
    {
        return (long)position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        String image_url;
        View view = convertView;
        if(convertView == null)
        {
            View inflated = inflater.inflate(R.layout.feed_list_item, null);
            view = inflated;
            // 0xffffffff is -1, MATCH_PARENT, for both width and height.
            inflated.setLayoutParams(new AbsListView.LayoutParams(0xffffffff, 0xffffffff));
        }

        view.setTag((feed.get(position).link));

        TextView lblTitle = (TextView)view.findViewById(R.id.title);
        lblTitle.setText((feed.get(position).title));
        lblTitle.setTypeface(typeface);
        ((TextView)view.findViewById(R.id.date)).setText((feed.get(position).date));
        if(imageLoader == null)
        {
            // Created on the first row and reused for all later rows, with the adapter's
            // placeholder set once.
            imageLoader = new ImageLoader(activity);
            imageLoader.placeholder = (placeholder);
        }
        ImageView coverImage = (ImageView)view.findViewById(R.id.newscover);

        image_url = (String)feed.get(position).imageUrl;
        if(image_url == null)
        {
            // Entries without an image get the fixed key "nourl", so the loader always receives a
            // non-null URL.
            image_url = "nourl";
        }
        imageLoader.displayImage(image_url, "news", coverImage);
        return view;
    }
    
}
