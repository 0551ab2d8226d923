/*
 * Runs one of several slow jobs in the background, picked by mode: loading an image for HTML text
 * (0), restoring book entries from parsed HTML blocks (1), reading a gallery's image list and
 * header picture from a feed (2), loading one gallery thumbnail (3), building the gallery list
 * from that feed (4), and preparing a MediaPlayer (5, or any other value). The constructors fix
 * mode and target and may fill data. doInBackground works off the UI thread. onPostExecute runs on
 * the UI thread and casts target and data back by the same mode to update views. onPreExecute
 * shows progress UI for modes 1 and 5 only.
 */
package app.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.FeedReader;

import app.feed.EntryList;
import app.feed.FeedEntry;
import app.handlers.CompletionListener;
import app.handlers.GalleryAdapter;
import app.handlers.GalleryListAdapter;
import app.handlers.PlayerDismissListener;

import iLog.SL.R;
import iLog.SL.components.Books;
import iLog.SL.components.GalleryActivity;
import iLog.SL.components.GalleryList;
import iLog.SL.components.GoEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class BackgroundLoader extends AsyncTask
{
    /**
     * Payload whose type depends on mode: the parsed Elements (1), the LevelListDrawable from the
     * task arguments (0, set only once the task runs), the gallery activity (2, 3, 4) or the
     * ProgressDialog (5).
     */
    public Object data;
    /**
     * Receiver of the results, cast back per mode: HtmlImageGetter (0), Books (1), GalleryActivity
     * (2), GalleryAdapter (3), GalleryList (4) or GoEvent (5).
     */
    public final Object target;
    /**
     * Selects the branch in all three callbacks; every value other than 0 to 4 takes the
     * media-player branch.
     */
    public final int mode;
    /**
     * Parses the exported HTML on the calling thread, so only the entry writing runs in the
     * background. The book list is hidden and the bar's maximum is the number of bloknh blocks.
     */
    public BackgroundLoader(Books books, String substring) {
        this.mode = 1;
        this.target = books;
        // Newlines become '~' before parsing because Jsoup's text() collapses whitespace;
        // doInBackground turns each '~' back into <br>.
        Elements elementsByClass = Jsoup.parse(substring.replaceAll("\n", "~")).getElementsByClass("bloknh");
        this.data = elementsByClass;
        books.bookHolder.setVisibility(View.INVISIBLE);
        books.progressBar.setVisibility(View.VISIBLE);
        books.progressBar.setMax(elementsByClass.size());
    }
   /**
    * Used by the gallery modes, where data holds the activity later handed to loadCoverImage and
    * the adapters.
    */
   public BackgroundLoader(Activity target, Activity data, int mode) {
        this.mode = mode;
        this.target = target;
        this.data = data;
    }
    /**
     * Streaming mode: data is a ProgressDialog for the event screen, shown in onPreExecute and
     * hidden in onPostExecute.
     */
    public BackgroundLoader(GoEvent event) {
        this.mode = 5;
        this.target = event;
        this.data = new ProgressDialog(event);
    }
    /**
     * Leaves data null; mode 0 fills it from its task arguments.
     */
    public BackgroundLoader(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
        }
    @Override
    public final Object doInBackground(Object[] args) {
        switch (this.mode) {
            // Expects args[0] as the image URL and args[1] as the drawable already handed to Html;
            // returns the bitmap, or null when any step fails.
            case 0:
            {
                Bitmap bitmap = null;
                HtmlImageGetter ig = (HtmlImageGetter)target;
                String path = (String)args[0];
                this.data = (LevelListDrawable)args[1];
                try
                {
                    String filePath = ig.context.getFilesDir().getAbsolutePath() + "/slsources/books/msg/" + path.substring(path.lastIndexOf("/"));
                    try {
                        // With no dot, lastIndexOf gives -1, substring throws and the empty catch
                        // keeps the path as it was.
                        filePath = filePath.substring(0, filePath.lastIndexOf("."));
                    } catch (Exception e){}
                    File imgFile = new File(filePath);
                    // A cached copy is deleted when a network is available, so it is fetched
                    // again; offline it is kept.
                    if (imgFile.exists() && LibraryHelper.isNetworkAvailable(ig.context)) {
                        imgFile.delete();
                    }
                    if (!imgFile.exists())
                    {
                        // The decode below still checks that the file exists afterwards, so a
                        // failed fetch yields null.
                        LibraryHelper.loadCoverImage(path, "books", "msg", ig.context, true);
                    }
                    if (imgFile.exists()) {
                         bitmap = LibraryHelper.decodeSampledBitmap(100, 100, filePath);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return bitmap;
            }
            // Writes one entry per parsed block and stops as soon as books.exitRequested is set;
            // the result is always null.
            case 1:
                Books books = (Books)target;
                int index = 0;
                Iterator<Element> iterator = ((Elements)data).iterator();
                while (iterator.hasNext()) {
                    Element element = iterator.next();
                    if (!books.exitRequested)
                    {
                        String book = element.text().replaceAll("~", "<br>");
                        // Blocks with no text write nothing but still advance the progress count.
                        if (!book.isEmpty())
                        {
                            String id = element.id();
                            LibraryHelper.createBookEntry(books.getApplicationContext(), id, element.attr("byztype"), element.attr("title"), book);
                        }
                        // Copied to finals for the Runnable. The first block reports 0, so with 5
                        // blocks the bar ends at 4 of a maximum of 5. The update is posted because
                        // this runs off the UI thread.
                        final int i = index++;
                        final Element bookElement = element;
                        books.progressBar.post(new Runnable() {
                            public final void run()
                            {
                                books.progressBar.setProgress(i);
                                books.loadingText.setText(bookElement.attr("title"));
                            }
                        });

                    }
                    else
                        return null;
                }
                return null;
            // Collects the image sources of every feed entry whose path matches this gallery,
            // stores them on the activity and loads the first one as the header bitmap; returns
            // null when the list is empty.
            case 2:
                GalleryActivity gact = (GalleryActivity)target;
                Bitmap bm = null;
                ArrayList<String> tempList = new ArrayList<>();
                FeedReader rest = new FeedReader();
                EntryList feedto = rest.read(gact.getResources().getString(R.string.iSlBlogUrl) + "Gallery?max-results=999", "entry");
                for (int i = 0; i < feedto.count; i++)
                {
                    final FeedEntry feed = feedto.get(i);
                    if (feed.path.equals(gact.path))
                    {
                        Document doc = Jsoup.parse(feed.content);
                        Elements images = doc.getElementsByTag("img");
                        for (Element image : images)
                        {
                            String content = image.toString();
                            // image.toString() starts with '<img', putting 'img' at index 1, so
                            // each img tag passes.
                            if (content.indexOf("img") > 0)
                            {
                                // Takes the src value, in any letter case and with either quote:
                                // for <img class='x' src="a.jpg"> group 1 is a.jpg. If nothing
                                // matches, the whole tag text is stored.
                                Matcher regex = Pattern.compile("<[iI][mM][gG][^>]+[sS][rR][cC]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>").matcher(content);
                                if (regex.find())
                                    content = regex.group(1);
                                tempList.add(content);
                            }
                        }
                    }
                }
                // Assigned even when empty, because onPostExecute uses its size to choose between
                // the grid and the no-images message.
                gact.imageList = tempList;
                if (gact.imageList.size() > 0)
                {
                    // Only the scale type is set here, posted to the UI thread; the bitmap itself is
                    // applied in onPostExecute.
                    final ImageView backgroundImage = (ImageView) gact.findViewById(R.id.imagebg);
                    String path = (String) gact.imageList.get(0);
                    backgroundImage.post(new Runnable() {
                        public final void run()
                        {
                            backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    });
                    bm = LibraryHelper.loadCoverImage(path, "gallery", gact.path, (GalleryActivity)data, false);
                }
               return bm;
            // Expects args[0] as a Bundle with the image path under "file" and its grid position
            // under "pos"; the position goes back in the result so onPostExecute knows which view
            // to fill.
            case 3:
                Bundle imgbundle = (Bundle)args[0];
                // Spaces become %20 for the request URL.
                String path = imgbundle.getString("file").replaceAll(" ", "%20");
                Bitmap imgBMP = LibraryHelper.loadCoverImage(path, "gallery","imgs", (GalleryActivity)data, true);
                Bundle outBundle = new Bundle();
                outBundle.putParcelable("bm", imgBMP);
                outBundle.putInt("pos", imgbundle.getInt("pos"));
                return outBundle;
            // Turns each feed entry into a map row appended to glist.bookList. The cover is the
            // src of the entry's first img, or empty when the content is null or has no img.
            case 4:
                GalleryList glist = (GalleryList) target;
                FeedReader rest2 = new FeedReader();
                EntryList feed2to = rest2.read(glist.getResources().getString(R.string.iSlBlogUrl) + "Gallery?max-results=999", "entry");
                for (int i = 0; i < feed2to.count; i++) {
                    HashMap<String, String> feed2o = new HashMap<>();
                    final FeedEntry feed = feed2to.get(i);
                    feed2o.put("path", feed.path);
                    feed2o.put("version", feed.author);
                    feed2o.put("name", feed.title);
                    feed2o.put("author", "by - " + feed.author);
                    String pstr = "";
                    String content = feed.content;
                    if (content != null)
                    {
                        Document doc = Jsoup.parse(content);
                        Elements images = doc.getElementsByTag("img");
                        if (!images.isEmpty())
                            pstr = images.get(0).attr("src");
                    }
                    if (pstr == null)
                        pstr = "";
                    feed2o.put("cover", pstr);
                    feed2o.put("booktype", "book");
                    glist.bookList.add(feed2o);
                }
                GalleryListAdapter bla2 = new GalleryListAdapter(glist, (GalleryList) data, R.layout.ilist, glist.bookList);
                return bla2;
            // Reuses the event's player or creates one, points it at args[0] and calls prepare()
            // here, keeping the buffering off the UI thread. Returns true only when prepare()
            // finished without one of the caught exceptions.
            default:
                Boolean prepared = false;
                // execute must be given String arguments, because the varargs array itself is cast
                // to String[].
                String[] args1 = (String[])args;
                GoEvent event = (GoEvent)target;
                try {
                    if (event.mediaPlayer == null) {
                        event.mediaPlayer = new MediaPlayer();

                        event.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    }
                    event.mediaPlayer.setDataSource(args1[0]);
                    event.mediaPlayer.setOnCompletionListener(new CompletionListener(this, 0));
                    event.mediaPlayer.prepare(); // might take long! (for buffering, etc)
                    prepared = true;
                }
                catch (IllegalArgumentException e) {
                    Log.d("IllegarArgument", e.getMessage());
                    e.printStackTrace();
                }catch (SecurityException e) {
                    e.printStackTrace();
                }catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                return prepared;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (this.mode) {
            // Level 0 is the placeholder added in HtmlImageGetter. The bitmap is added as level 1
            // and selected, and the bounds take its size; with no bitmap the placeholder stays.
            case 0:
                Bitmap image = (Bitmap)result;
                if (image != null)
                {
                    BitmapDrawable dval = new BitmapDrawable(image);
                    ((LevelListDrawable)data).addLevel(1,1, dval);
                    ((LevelListDrawable)data).setBounds(0, 0, image.getWidth(), image.getHeight());
                    ((LevelListDrawable)data).setLevel(1);
                    // Setting the same text again makes the TextView lay out its image spans anew,
                    // so the new bounds are picked up.
                    TextView textView = ((HtmlImageGetter)target).textView;
                    if (textView != null) {
                        CharSequence t = ((TextView)((HtmlImageGetter)target).textView).getText();
                        ((TextView)((HtmlImageGetter)target).textView).setText(t);
                    }
                }
                return;
            case 1:
                Books books = (Books)target;
                ((RelativeLayout)books.loadingText.getParent()).setVisibility(View.INVISIBLE);
                books.bookHolder.setVisibility(View.VISIBLE);
                // The restored entries are listed and then sent as the backup.
                books.loadBookList();
                books.uploadToDrive(false, false);
                return;
            case 2:
                GalleryActivity gact = (GalleryActivity) target;
                Bitmap bm = (Bitmap) result;
                if (bm != null) {
                    ImageView backgroundImage = (ImageView) gact.findViewById(R.id.imagebg);
                    backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    backgroundImage.setImageBitmap(bm);
                }
                ArrayList<String> images = gact.imageList;

                // views starts empty; mode-3 tasks look up their target ImageView in it by grid
                // position.
                GalleryAdapter images_helper = new GalleryAdapter();
                images_helper.activity = (GalleryActivity) data;
                images_helper.paths = images;
                images_helper.views = new HashMap<>();
                // An existing adapter is replaced only when it holds no more items than the new
                // list.
                if (gact.gridView.getAdapter() != null)
                {
                    if (gact.gridView.getAdapter().getCount() <= images.size())
                    gact.gridView.setAdapter(images_helper);
                }
                else
                    gact.gridView.setAdapter(images_helper);
                // A non-empty list hides the header. An empty one stops the progress indicator and
                // shows the header with a message naming gact.directory.
                if (gact.imageList.size() > 0)
                {
                    gact.headerLayout.setVisibility(RelativeLayout.GONE);
                }
                else
                {
                    gact.mProgress.setVisibility(RelativeLayout.INVISIBLE);
                    gact.headerLayout.setVisibility(RelativeLayout.VISIBLE);
                    gact.loadingText.setText("No images for " + gact.directory + " available right now");
                }
                return;
            case 3:
                Bundle imagebundle = (Bundle)result;
                super.onPostExecute(imagebundle);
                Bitmap imgbm = imagebundle.getParcelable("bm");
                ((ImageView) ((GalleryAdapter)target).views.get(imagebundle.getInt("pos"))).setImageBitmap(imgbm);
                return;
            case 4:
                GalleryList glist = (GalleryList) target;
                // The adapter built in the background is not used. A fresh one is built with the
                // application context.
                GalleryListAdapter listHelper2 = new GalleryListAdapter(glist,glist.getApplicationContext(), 0, glist.bookList);
                listHelper2.viewMode = glist.viewType;
                (listHelper2.viewMode == 0 ? glist.listView : glist.gridView).setAdapter(listHelper2);
                glist.titleView.setText("Gallery");
                glist.progressBar.setVisibility(ProgressBar.INVISIBLE);
                ((RelativeLayout)glist.loadingText.getParent()).setVisibility(RelativeLayout.INVISIBLE);
                return;
            // Hides the buffering dialog, then starts playback, or, when prepare failed, calls
            // togglePlayback and shows an error toast; streamAudio is cleared either way.
            default:
                Boolean prepared = (Boolean)result;
                super.onPostExecute(result);
                if (((ProgressDialog)this.data).isShowing()) {
                    ((ProgressDialog)this.data).hide();
                }
                Log.d("Prepared", "//" + result);

                if(!prepared){
                    ((GoEvent)target).togglePlayback();
                    Toast.makeText(((GoEvent)target).getApplicationContext(), "Error loading ...", Toast.LENGTH_SHORT).show();
                }
                else
                    ((GoEvent)target).mediaPlayer.start();
                ((GoEvent)target).streamAudio = false;
                return;
        }
    }

    /**
     * Runs on the UI thread before doInBackground. Mode 1 shows the loading panel. Mode 5 shows
     * the buffering dialog, whose dismiss listener holds this task.
     */
    @Override
    public void onPreExecute() {
        switch(this.mode) {
            case 1:
                Books books = (Books)target;
                ((RelativeLayout)books.loadingText.getParent()).setVisibility(View.VISIBLE);
                books.loadingText.setText("Recovering bayaz content, please wait.");
                break;
            case 5:
                super.onPreExecute();
                ((ProgressDialog) this.data).setMessage("Buffering...");
                ((ProgressDialog) this.data).setOnDismissListener(new PlayerDismissListener(this));
                ((ProgressDialog) this.data).show();
                break;
            default:super.onPreExecute();
                break;
        }
    }
}
