/*
 * AsyncTask with three modes fixed by the constructor used. Modes 0 and 1 hold weak references to
 * a scale image view, a context and a decoder factory, and mode 2 reads a news feed for a
 * NewsActivity. The generic fields change type by mode. In mode 2, mState is the activity that
 * receives the channel list, mContext becomes the progress dialog, and mDecoder carries the item
 * list from the background thread to the UI thread. In the image modes, mState holds any caught
 * exception. onPreExecute, doInBackground and onPostExecute all branch on mMode, and every cast
 * relies on that.
 */
package app.handlers;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.FeedReader;
import app.feed.EntryList;
import app.helpers.LibraryHelper;
import iLog.SL.R;
import iLog.SL.components.NewsActivity;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.decoder.DecoderFactory;

import java.lang.ref.WeakReference;
import java.util.List;

public final class LoadTask extends AsyncTask {

    /**
     * 1 comes from the four-argument image constructor, 0 when the asset flag is passed (its value
     * is not read), and 2 for a feed.
     */
    public final int mMode;
    /**
     * A Uri in the image modes; the feed URL string in mode 2.
     */
    public final Comparable mSource;
    /**
     * A WeakReference to the image view in modes 0 and 1; the host NewsActivity itself in mode 2.
     */
    public final Object mTarget;
    public Object mDecoder;
    public Object mContext;
    public Object mState;

    public LoadTask(SubsamplingScaleImageView sub, Context contextCompat, DecoderFactory parentRef, Uri encryptKey) {
        mMode = 1;
        // Weak references let the view, context and factory be collected while the task waits;
        // each is checked for null before use.
        mTarget = new WeakReference<>(sub);
        mContext = new WeakReference<>(contextCompat);
        mDecoder = new WeakReference<>(parentRef);
        mSource = encryptKey;
    }

    public LoadTask(SubsamplingScaleImageView sub, Context contextCompat, DecoderFactory parentRef, Uri encryptKey, boolean asset) {
        mMode = 0;
        mTarget = new WeakReference<>(sub);
        mContext = new WeakReference<>(contextCompat);
        mDecoder = new WeakReference<>(parentRef);
        mSource = encryptKey;
    }

    /**
     * Both arguments are NewsActivity: activity receives feedAdapter and owns the title, list and
     * txthdr views, while host themes the dialog and sets up the adapter.
     */
    public LoadTask(NewsActivity activity, NewsActivity host, String url) {
        mMode = 2;
        mState = activity;
        mTarget = host;
        mSource = url;
        Log.e("RSSFEEDURL", "" + url);
    }

    @Override
    public final Object doInBackground(Object[] args) {
        final Object unsafe = mTarget;
        final Comparable encrypted = mSource;
        switch (mMode) {
            case 0: {
                Void[] params = (Void[]) args;
                try {
                    // toString throws NullPointerException on a null source, which the catch
                    // records like any other failure.
                    encrypted.toString();
                    Context context = (Context) ((WeakReference) mContext).get();
                    DecoderFactory factory = (DecoderFactory) ((WeakReference) mDecoder).get();
                    SubsamplingScaleImageView view = (SubsamplingScaleImageView) ((WeakReference) unsafe).get();
                    // If any reference has been cleared, the block is skipped, null is returned
                    // and mState is left unchanged.
                    if (context != null && factory != null && view != null) {
                        factory.make();
                        // the created decoder is always rejected
                        throw new ClassCastException();
                    }
                } catch (Exception ex) {
                    Log.e("SubsamplingScaleImageView", "Failed to load bitmap", ex);
                    // Kept in mState so that onPostExecute can read it on the UI thread.
                    mState = ex;
                }
                return null;
            }
            case 1: {
                Void[] params = (Void[]) args;
                try {
                    encrypted.toString();
                    Context context = (Context) ((WeakReference) mContext).get();
                    DecoderFactory factory = (DecoderFactory) ((WeakReference) mDecoder).get();
                    SubsamplingScaleImageView view = (SubsamplingScaleImageView) ((WeakReference) unsafe).get();
                    if (context != null && factory != null && view != null) {
                        factory.make();
                        // the created decoder is always rejected
                        throw new ClassCastException();
                    }
                } catch (Exception ex) {
                    // Same handling as mode 0, with a different log message.
                    Log.e("SubsamplingScaleImageView", "Failed to initialise bitmap decoder", ex);
                    mState = ex;
                }
                return null;
            }
            default: {
                // Two separate readers parse the same URL, first for 'channel' elements and then
                // for 'item' elements.
                FeedReader parser1 = new FeedReader();
                String url = (String) encrypted;
                // The channel list is stored on the activity from the background thread;
                // onPostExecute reads its count.
                EntryList feed = parser1.read(url, "channel");
                ((NewsActivity) mState).feedAdapter = feed;

                FeedReader parser2 = new FeedReader();
                EntryList entries = parser2.read(url, "item");
                // mDecoder is reused to carry the item list to onPostExecute.
                mDecoder = entries;
                return null;
            }
        }
    }

    @Override
    public void onPreExecute() {
        switch (mMode) {
            case 2: {
                // The dialog is built on the UI thread before the background work starts and is
                // kept in mContext so it can be dismissed afterwards.
                NewsActivity host = (NewsActivity) mTarget;

                ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(host, R.style.AlertBox);

                mContext = new ProgressDialog(contextThemeWrapper);
                ((ProgressDialog) mContext).setMessage("Loading News...");

                ((ProgressDialog) mContext).setIndeterminate(false);

                ((ProgressDialog) mContext).setCanceledOnTouchOutside(false);

                ((ProgressDialog) mContext).setCancelable(true);

                ((ProgressDialog) mContext).show();
                break;
            }
            default:
                super.onPreExecute();
                break;
        }
    }

    @Override
    public final void onPostExecute(Object results) {
        final Object unsafe = mTarget;
        switch (mMode) {
            case 0: {
                Integer result = (Integer) results;
                SubsamplingScaleImageView view = (SubsamplingScaleImageView) ((WeakReference) unsafe).get();
                if (view != null && (Exception) mState != null) {
                }
                break;
            }
            case 1: {
                int[] result = (int[]) results;
                SubsamplingScaleImageView view = (SubsamplingScaleImageView) ((WeakReference) unsafe).get();
                if (view != null && (Exception) mState != null) {
                }
                break;
            }
            default:
                // The dialog is dismissed before the count check, so it closes whether the feed is
                // empty or not.
                super.onPostExecute((Void) results);
                ((ProgressDialog) mContext).dismiss();

                NewsActivity host = (NewsActivity) mState;
                // A channel count of zero shows the txthdr layout instead of a list; otherwise
                // channel entry 0 supplies the source title.
                if (host.feedAdapter.count > 0) {
                    host.feedTitle.setText("Source: " + host.feedAdapter.get(0).title);

                    EntryList items = (EntryList) mDecoder;

                    NewsFeedAdapter adapter = new NewsFeedAdapter();
                    adapter.placeholder = null;
                    NewsActivity activity = (NewsActivity) unsafe;
                    adapter.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
                    adapter.feed = items;
                    adapter.activity = activity;
                    adapter.typeface = Typeface.createFromAsset(activity.getAssets(), "RobotoCondensed-Regular.ttf");

                    // The asset copy happens before the placeholder is decoded from the files
                    // directory.
                    LibraryHelper.copyAssetToFiles(activity, "nocovernews.jpg");

                    float margin = TypedValue.applyDimension(1, 12.0F, activity.getResources().getDisplayMetrics());
                    WindowManager wm = (WindowManager) activity.getSystemService("window");
                    Display display = wm.getDefaultDisplay();
                    Point point = new Point();

                    point.x = display.getWidth();
                    point.y = display.getHeight();

                    // The placeholder is decoded as a square at one column size; a 720px width at
                    // a 36px margin gives (720 - 144) / 3 = 192px.
                    int coverSize = (int) ((point.x - 4.0F * margin) / 3.0F);
                    int coverHeight = coverSize;
                    String coverPath = activity.getFilesDir().getAbsolutePath() + "/slsources/books/0/nocovernews";
                    int coverWidth = coverSize;
                    Bitmap cover = LibraryHelper.decodeSampledBitmap(coverWidth, coverHeight, coverPath);
                    adapter.placeholder = cover;

                    // The adapter is attached last, so the list receives it fully configured.
                    host.newsList.setAdapter(adapter);
                } else {
                    RelativeLayout header = (RelativeLayout) host.findViewById(R.id.txthdr);
                    header.setVisibility(View.VISIBLE);
                }
            break;
        }
    }
}
