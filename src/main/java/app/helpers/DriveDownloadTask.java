/*
 * Runs slow work off the main thread and then updates the screen, with kind choosing the job and
 * the class that target must be. doInBackground handles kinds 0 to 7: it turns the last location
 * into a city name, looks up typed address text, downloads an EPUB book, loads a gallery image,
 * fetches or reads cached page content, or prepares a MediaPlayer, and returns a String, List,
 * Bitmap or Boolean. onPostExecute then runs on the main thread with that value, casts it back to
 * the type the same kind returned, and updates the target's views. The caller must pass a target
 * of the class each case casts to and a params array of the type that case expects, or the casts
 * throw ClassCastException. onPreExecute adds work only for kind 5, and onCancelled changes the
 * default only for kind 8.
 */
package app.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.BooksDatabase;
import androidx.appcompat.app.OptionsAdapter;
import androidx.appcompat.widget.EpubBook;
import androidx.appcompat.widget.EpubSpine;
import androidx.core.app.JobIntentService;
import androidx.viewpager.widget.ViewPager;

import app.books.BookPagerAdapter;
import app.books.SpineItem;
import app.calendar.CalendarUtils;
import app.handlers.AudioPlayer;
import app.handlers.CompletionListener;
import app.handlers.DownloadProgressRunnable;
import app.handlers.PlayerBufferingListener;
import app.handlers.ReaderMenuItemClickListener;
import app.tasks.ActivityHolder;
import app.text.AdjustTextFormatter;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import iLog.SL.R;
import iLog.SL.SLMain;
import iLog.SL.SlLocationPref;
import iLog.SL.books.EpubWebView;
import iLog.SL.components.BookReader;
import iLog.SL.components.CustomImageView;
import iLog.SL.components.FullIamgeActivity;
import iLog.SL.components.FullIamgeActivity2;
import iLog.SL.components.GoEvent;
import iLog.SL.components.zoomer2;
import iLog.SL.slPref;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipFile;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Runs one of several background jobs, chosen by {@code kind}, for the object held in {@code target}.
 */
public final class DriveDownloadTask extends AsyncTask {
    /**
     * Selects the job in every switch below. Kinds 0 to 7 have background work; any other value
     * makes doInBackground return null.
     */
    public final int kind;
    /**
     * The object the chosen job reads from and writes to. Its class must match kind: SLMain for 0,
     * SlLocationPref for 1, BookReader for 2, the two image activities for 3 and 4, GoEvent for 5,
     * AudioPlayer for 6 and zoomer2 for 7.
     */
    public final Object target;

    /**
     * Only stores the pair. Nothing is checked here, so a target that does not match kind fails
     * only when the task runs.
     */
    public DriveDownloadTask(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    /**
     * Does the work for kind 6. It reuses the target's player or creates one on the music stream,
     * points it at args[0], attaches buffering and completion listeners, then calls prepare(),
     * which blocks this worker thread until the source is ready. On success it sets state 1 and
     * returns TRUE. Each of the four caught exceptions sets state -1 and returns FALSE, and
     * onPostExecute uses that flag to decide whether to start playback.
     */
    private final Object prepareAudio(Object[] params) {
        Boolean result = Boolean.FALSE;
        // The first element of the String array is the data source for the player.
        String[] args = (String[]) params;
        AudioPlayer audio = (AudioPlayer) this.target;
        try {
            // A player left from an earlier run is reused as it is. setDataSource needs an idle
            // player, so a player in any other state throws IllegalStateException, which lands in
            // the matching catch below.
            if (audio.mediaPlayer == null) {
                MediaPlayer player = new MediaPlayer();
                audio.mediaPlayer = player;
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            ((MediaPlayer) audio.mediaPlayer).setDataSource(args[0]);
            ((MediaPlayer) audio.mediaPlayer).setOnBufferingUpdateListener(new PlayerBufferingListener(this));
            ((MediaPlayer) audio.mediaPlayer).setOnCompletionListener(new CompletionListener(this, 1));
            ((MediaPlayer) audio.mediaPlayer).prepare();
            // state 1 is written only here, after prepare() returns. Every failure path writes -1
            // instead.
            Boolean ok = Boolean.TRUE;
            audio.state = 1;
            return ok;
        } catch (IllegalArgumentException e) {
            audio.state = -1;
            e.printStackTrace();
        } catch (SecurityException e) {
            audio.state = -1;
            e.printStackTrace();
        } catch (IllegalStateException e) {
            audio.state = -1;
            e.printStackTrace();
        } catch (IOException e) {
            audio.state = -1;
            e.printStackTrace();
        }
        // Reached only after an exception, so FALSE tells onPostExecute not to start the player.
        return result;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // Used only by case 0. It stays null unless geocoding yields an address.
        String city = null;
        switch (this.kind) {
            case 0:
                {
                    String[] args = (String[]) params;
                    Context context = (SLMain) this.target;
                    // Geocoding is tried only when there is a network, a known last location and a
                    // Geocoder on the device. If any is missing, city stays null and the saved
                    // city is used further down.
                    if (LibraryHelper.isNetworkAvailable(context.getApplicationContext()) && LibraryHelper.lastLocation != null && Geocoder.isPresent()) {
                        Geocoder geocoder = new Geocoder(context);
                        try {
                            // Asks for at most one match. The label is the locality and the admin
                            // area joined by a space. A null part is concatenated as the text
                            // null.
                            List addresses = geocoder.getFromLocation(LibraryHelper.lastLocation.getLatitude(), LibraryHelper.lastLocation.getLongitude(), 1);
                            if (addresses != null && addresses.size() > 0) {
                                city = ((Address) addresses.get(0)).getLocality() + " "
                                        + ((Address) addresses.get(0)).getAdminArea();
                            }
                        } catch (Exception e) {
                            // A lookup failure is only logged, and the code falls through to the
                            // saved city.
                            LibraryHelper.appendLog(context.getApplicationContext(), "GET City error:" + e.getMessage());
                            Log.e("Get City Error", e.getMessage());
                        }
                    }
                    // A null result and a blank result both become the empty string, so the single
                    // isEmpty check below chooses between the saved city and the fresh one.
                    if (city == null) {
                        city = "";
                    }
                    if (city.trim().equals("")) {
                        city = "";
                    }
                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    if (city.isEmpty()) {
                        // With no fresh city, the last saved CurrentCity is returned. Before any
                        // city has been saved, this is the empty default.
                        String string = defaultSharedPreferences.getString("CurrentCity", "");
                        if (string != null) {
                            city = string;
                        }
                        LibraryHelper.appendLog(context.getApplicationContext(), "Getting Saved city: ".concat(city));
                    } else {
                        // A fresh city overwrites CurrentCity. commit() writes synchronously,
                        // which is acceptable on this worker thread and puts the value on disk
                        // before onPostExecute runs.
                        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                        editor.putString("CurrentCity", city);
                        editor.commit();
                        LibraryHelper.appendLog(context.getApplicationContext(), "Saving current city: ".concat(city));
                    }
                    return city;
                }
            case 1:
                {
                    String[] args = (String[]) params;
                    SlLocationPref pref = (SlLocationPref) this.target;
                    // searching stays 1 for the whole lookup and is reset to 0 in onPostExecute.
                    // coordinates is cleared at once, so old points are gone while the search
                    // runs.
                    pref.searching = 1;
                    pref.coordinates.clear();
                    // The two lists are filled independently, so they can differ in length when an
                    // address lacks a line or a position, and their indexes need not match.
                    ArrayList list = new ArrayList<>();
                    ArrayList coordinatesList = new ArrayList<>();
                    if (Geocoder.isPresent()) {
                        try {
                            slPref prefs = pref.prefs;
                            // Looks up args[0], using prefs as the Context, and asks for at most
                            // five matches.
                            for (Address address : new Geocoder(prefs).getFromLocationName(args[0], 5)) {
                                String addressLine = address.getAddressLine(0);
                                if (addressLine != null && !addressLine.isEmpty()) {
                                    list.add(addressLine);
                                }
                                if (address.hasLatitude() && address.hasLongitude()) {
                                    double latitude = address.getLatitude();
                                    double longitude = address.getLongitude();
                                    Coordinates coords = new Coordinates();
                                    coords.latitude = latitude;
                                    coords.longitude = longitude;
                                    coordinatesList.add(coords);
                                }
                            }
                        } catch (IOException e) {}
                    }
                    // If the Geocoder is absent or getFromLocationName threw IOException, both
                    // lists are empty here, so the old coordinates are replaced by an empty list.
                    pref.coordinates = coordinatesList;
                    return list;
                }
            case 2:
                {
                    // The Context array is not read. The reader supplies its own contexts.
                    Context[] contexts = (Context[]) params;
                    BookReader reader = (BookReader) this.target;
                    String result = "";
                    try {
                        Context applicationContext = reader.getApplicationContext();
                        applicationContext.getFilesDir();
                        // The download address is the epubUrl resource with bookId appended
                        // directly, with no separator or encoding.
                        String url = reader.getString(R.string.epubUrl) + reader.bookId;
                        try {
                            File filesDir = reader.getApplicationContext().getFilesDir();
                            // Downloaded books are kept under files/slsources/slbkm, which is
                            // created on first use. The result of mkdirs is only logged.
                            String dirPath = filesDir.getAbsolutePath() + "/slsources/slbkm";
                            File dir = new File(dirPath);
                            if (!dir.exists()) {
                                Log.d("Create DIR", "" + dir.mkdirs());
                            }
                            // The stored name is bookFileName without .epub, so abc.epub is kept
                            // as slbkm/abc. If that file already exists, the download is skipped
                            // and its path is returned.
                            String bookName = reader.bookFileName.replace(".epub", "");
                            String bookPath = filesDir.getAbsolutePath() + "/slsources/slbkm/" + bookName;
                            File bookFile = new File(bookPath);
                            if (!bookFile.exists()) {
                                URL downloadUrl = new URL(url);
                                // Written under a ".part" name and renamed once the whole book is in,
                                // so a download that breaks off is not taken for the book.
                                File outFile = new File(dir, bookName + ".part");
                                TextView view = (TextView) reader.findViewById(R.id.txtLdr);
                                URLConnection connection = downloadUrl.openConnection();
                                connection.connect();
                                int contentLength = connection.getContentLength();
                                // Builds the size label from the content length. For example,
                                // 3,500,000 bytes gives 3417 KB and 3 MB and shows 3 MB, while
                                // 900,000 bytes gives 878 KB and 0 MB and shows 878 KB. An unknown
                                // length of -1 shows 0 KB.
                                long kb = contentLength / 1024L;
                                long mb = kb / 1024L;
                                StringBuilder builder;
                                if (mb > 0L) {
                                    builder = new StringBuilder();
                                    builder.append(mb);
                                    builder.append(" MB");
                                } else {
                                    builder = new StringBuilder();
                                    builder.append(kb);
                                    builder.append(" KB");
                                }
                                String sizeLabel = builder.toString();
                                // The progress bar is scaled to the full byte length.
                                // DownloadProgressRunnable receives the same length together with
                                // each chunk size.
                                reader.downloadProgress.setMax(contentLength);
                                InputStream inputStream = connection.getInputStream();
                                FileOutputStream stream = new FileOutputStream(outFile);
                                // The stream buffer and the byte array have the same size, so each
                                // read moves at most one array's worth.
                                BufferedInputStream bufferedStream = new BufferedInputStream(inputStream, 23552);
                                byte[] buffer = new byte[23552];
                                // i starts at 0, so the first pass writes nothing and only
                                // performs the first read. Each later pass writes the bytes read
                                // on the pass before. When read returns -1, that -1 is posted to
                                // the progress runnable and the loop then ends.
                                int i = 0;
                                while (i != -1) {
                                    // On cancel the result path is emptied. The partial file is
                                    // renamed to bookFile and removed below.
                                    if (reader.cancelled) {
                                        inputStream.close();
                                        // onPostExecute reads an empty path as cancelled or
                                        // failed.
                                        bookPath = "";
                                        break;
                                    }
                                    stream.write(buffer, 0, i);
                                    i = bufferedStream.read(buffer, 0, 23552);
                                    // Progress is posted to the bar's view, so the UI changes run
                                    // on the main thread. One runnable is posted per chunk.
                                    reader.downloadProgress.post(new DownloadProgressRunnable(this, i, contentLength, view, sizeLabel));
                                }
                                // Both streams are closed before the rename, so the renamed file
                                // holds everything that was written.
                                stream.close();
                                bufferedStream.close();
                                outFile.renameTo(bookFile);
                            }
                            // Removing the book after a cancel means the next open downloads it
                            // again instead of finding a partial file under the final name.
                            if (bookFile.exists() && reader.cancelled) {
                                bookFile.delete();
                            }
                            // result is assigned only here. An IOException while downloading skips
                            // this line, so an empty string is returned and onPostExecute reports
                            // a failure.
                            result = bookPath;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }
            case 3:
                {
                    FullIamgeActivity activity = (FullIamgeActivity) this.target;
                    Log.d("IMGGL", activity.imagePath);
                    String path = activity.imagePath;
                    // The file name is the text after the last slash, so images/a/b.jpg gives
                    // b.jpg. A path with no slash is kept whole, because lastIndexOf returns -1.
                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                    Log.d("IMGFN", fileName);
                    // onPostExecute case 3 treats a null Bitmap as a failed download.
                    return LibraryHelper.loadGalleryImage(activity.getApplicationContext(), activity.imagePath, fileName);
                }
            case 4:
                {
                    // Does the same as kind 3 for FullIamgeActivity2. Its result goes to a
                    // subsampling image view.
                    FullIamgeActivity2 activity = (FullIamgeActivity2) this.target;
                    Log.d("IMGGL", activity.imagePath);
                    String path = activity.imagePath;
                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                    Log.d("IMGFN", fileName);
                    return LibraryHelper.loadGalleryImage(activity.getApplicationContext(), activity.imagePath, fileName);
                }
            case 5:
                {
                    // The Context array is not read.
                    Context[] contexts = (Context[]) params;
                    GoEvent event = (GoEvent) this.target;
                    String path = event.path;
                    TextView view = (TextView) event.findViewById(R.id.txtLdr);
                    // The network state is read once here for the cache decision. The fetch branch
                    // below checks it again.
                    boolean online = LibraryHelper.isNetworkAvailable(event.getApplicationContext());
                    String content = "";
                    String html;
                    // exit is a labelled block. Each break exit jumps to its end, where html is
                    // stored on the event and returned. A path that logs an exception and falls
                    // off the end also reaches that point.
                    exit: {
                        // Offline, and for any type other than Poetry, the content cached through
                        // BooksDatabase is tried first; a non-empty hit ends the work.
                        if (!online && !event.bookType.equals("Poetry")) {
                            Context applicationContext = event.getApplicationContext();
                            // Columns 2 and 5 of the saved row for this path are read. Column 2 is
                            // passed where the network path passes event.label. An empty column 5
                            // falls through to the fetch or file branches below.
                            String savedLabel = new BooksDatabase(applicationContext).getColumn(2, path);
                            html = new BooksDatabase(applicationContext).getColumn(5, path);
                            if (!html.isEmpty()) {
                                html = GoEvent.buildBlockHtml(savedLabel, html);
                                break exit;
                            }
                        } else {
                            // Online, and for Poetry while offline, the work starts with no cached
                            // html.
                            html = "";
                        }
                        File filesDir = event.getApplicationContext().getFilesDir();
                        // mybayaz content is never fetched. mybayaz, and any type while offline,
                        // is read from the file cache in the else branch.
                        if (!event.bookType.equals("mybayaz") && LibraryHelper.isNetworkAvailable(event.getApplicationContext())) {
                            // The downloading message appears only while no page is loaded yet.
                            // runOnUiThread is needed because this code runs off the main thread.
                            if (!event.pageLoaded) {
                                event.runOnUiThread(() -> {
                                    view.setText("Downloading content. Please wait ...");
                                    event.offlineText.setVisibility(View.VISIBLE);
                                    event.progressBar.setVisibility(View.VISIBLE);
                                });
                            }
                            Throwable e;
                            // The fetch step and the cache-write step share one Throwable. Each
                            // catch stores the exception and leaves fetch, so it is printed once
                            // below.
                            fetch: {
                                try {
                                    // Most types come from the content endpoint (baseUrl), keyed by path
                                    // and the URL-encoded type. The four blog-based types are read
                                    // from a blog feed.
                                    if (!event.bookType.equals("Poetry") && !event.bookType.equals("Event") && !event.bookType.equals("Reciter")
                                            && !event.bookType.equals("ReciterYear")) {
                                        // For path 12 and type Nauha Book, this builds
                                        // baseUrl?cc=12&bk=Nauha+Book followed by slParams as it
                                        // stands. path itself is not encoded.
                                        StringBuilder builder = new StringBuilder().append(LibraryHelper.baseUrl).append("?cc=")
                                                .append(path).append("&bk=").append(URLEncoder.encode(event.bookType)).append("");
                                        String extra = event.slParams;
                                        html = event.downloadText(builder.append(extra == null ? "" : extra).toString());
                                    } else {
                                        // ReciterYear uses slParams as the feed section. Poetry,
                                        // Event and Reciter use the type name itself.
                                        String section = event.bookType.equals("ReciterYear") ? event.slParams : event.bookType;
                                        // Poetry and Event read from the iSlBlogUrl feed, and
                                        // Reciter and ReciterYear from iSlBlogNauheUrl. The query
                                        // asks for up to 999 results in one response.
                                        String blogUrl = new StringBuilder()
                                                .append(event.getResources()
                                                .getString(!event.bookType.equals("Poetry") && !event.bookType.equals("Event")
                                                ? R.string.iSlBlogNauheUrl : R.string.iSlBlogUrl)).append("").append(section)
                                                .append("?max-results=999").toString();
                                        if (event.bookType.equals("ReciterYear")) {
                                            // ReciterYear fetches the entry keyed by author, then
                                            // keeps the html of the bloknh element whose id equals
                                            // path. If several match, the last one wins; if none
                                            // match, the result is empty.
                                            Iterator<Element> iterator = Jsoup.parse(LibraryHelper.findEntryValue(blogUrl, event.author))
                                                    .getElementsByClass("bloknh").iterator();
                                            String block = "";
                                            while (iterator.hasNext()) {
                                                Element element = iterator.next();
                                                if (element.id().equals(path)) {
                                                    block = element.html();
                                                }
                                            }
                                            html = block;
                                        } else {
                                            // The other blog types look up the entry keyed by path
                                            // directly.
                                            html = LibraryHelper.findEntryValue(blogUrl, path);
                                        }
                                        // An empty result is not wrapped, so it still reaches the
                                        // cache step, which deletes the file it writes.
                                        if (!html.isEmpty()) {
                                            html = GoEvent.buildBlockHtml(event.label, html);
                                            // Renaming style attributes turns off the inline
                                            // styles of the feed, so only the page CSS applies.
                                            // &nbsp; becomes a plain space.
                                            html = html.replaceAll("style=\"", "style1=\"").replaceAll("&nbsp;", " ");
                                        }
                                    }
                                } catch (Exception ex) {
                                    e = ex;
                                    break fetch;
                                }
                                try {
                                    // The fetched html, empty or not, is written as UTF-8 to
                                    // slsources/type/path/content, replacing any older copy. The
                                    // offline branch reads this same file.
                                    String dirPath = filesDir.getAbsolutePath() + "/slsources/" + event.bookType + "/" + path;
                                    File dir = new File(dirPath);
                                    if (!dir.exists()) {
                                        Log.d("Create DIR", "" + dir.mkdirs());
                                    }
                                    String contentPath = filesDir.getAbsolutePath() + "/slsources/" + event.bookType + "/" + path + "/content";
                                    File contentFile = new File(contentPath);
                                    if (contentFile.exists()) {
                                        contentFile.delete();
                                    }
                                    contentFile.createNewFile();
                                    FileOutputStream stream = new FileOutputStream(contentFile);
                                    OutputStreamWriter writer = new OutputStreamWriter(stream, "UTF-8");
                                    writer.write(html);
                                    writer.close();
                                    stream.close();
                                    // An empty download leaves no cache file, so a later offline
                                    // open does not load blank content.
                                    if (html.isEmpty()) {
                                        contentFile.delete();
                                    }
                                    // Success returns html exactly as fetched.
                                    break exit;
                                } catch (Exception ex) {
                                    e = ex;
                                }
                            }
                            // Reached only when the fetch or the write failed. html keeps whatever
                            // it held before the failure, and that value is returned.
                            e.printStackTrace();
                        } else {
                            // This is the same path the online branch writes.
                            String contentPath = filesDir.getAbsolutePath() + "/slsources/" + event.bookType + "/" + path + "/content";
                            File contentFile = new File(contentPath);
                            // The cache is read only when no page is loaded yet. Otherwise html
                            // stays empty, because every way into this branch left it empty.
                            if (contentFile.exists() && !event.pageLoaded) {
                                Throwable e;
                                read: {
                                    try {
                                        FileInputStream stream = new FileInputStream(contentFile);
                                        InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                                        BufferedReader bufferedReader = new BufferedReader(reader);
                                        while (true) {
                                            String line = bufferedReader.readLine();
                                            if (line == null) {
                                                break;
                                            }
                                            // Lines are joined again with a newline, so the text
                                            // always ends in one, and carriage-return line endings
                                            // come back as plain newlines.
                                            content = content + line + "\n";
                                        }
                                        bufferedReader.close();
                                    } catch (Exception ex) {
                                        e = ex;
                                        break read;
                                    }
                                    try {
                                        // An empty cache file is removed, so it is not read again
                                        // next time.
                                        if (content.isEmpty()) {
                                            contentFile.delete();
                                        }
                                        html = content;
                                        break exit;
                                    } catch (Exception ex) {
                                        e = ex;
                                        html = content;
                                    }
                                }
                                // Printed only after a read failure. html stays as it was before
                                // the read.
                                e.printStackTrace();
                            }
                        }
                    }
                    // The result is stored on the event as well as returned, because onPostExecute
                    // case 5 works on event.bookContent and not on its argument.
                    event.bookContent = html;
                    return html;
                }
            case 6:
                return prepareAudio(params);
            case 7:
                {
                    String[] args = (String[]) params;
                    zoomer2 zoomer = (zoomer2) this.target;
                    Log.e("IMGGL", zoomer.imagePath + "??");
                    String path = zoomer.imagePath;
                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                    // Unlike kinds 3 and 4, the name passed on drops the extension, so photo.png
                    // becomes photo. A file name with no dot throws
                    // StringIndexOutOfBoundsException, because lastIndexOf returns -1.
                    String baseName = fileName.substring(0, fileName.lastIndexOf("."));
                    return LibraryHelper.loadGalleryImage(zoomer.getApplicationContext(), zoomer.imagePath, baseName);
                }
            default:
                // Any other kind, 8 included, does no background work and returns null.
                return null;
        }
    }

    @Override
    public void onCancelled(Object value) {
        switch (kind) {
            case 8:
                {
                    // The cast only checks the type: value must be null or a Void, and target must
                    // be a JobIntentService.
                    Void unused = (Void) value;
                    ((JobIntentService) target).getClass();
                    return;
                }
            default:
                super.onCancelled(value);
                return;
        }
    }

    @Override
    public final void onPostExecute(Object value) {
        // Only case 3 assigns this, for horizontal centring. It stays 0 when the image is centred
        // vertically.
        int offset = 0;
        Object owner = this.target;
        switch (this.kind) {
            case 0:
                {
                    String city = (String) value;
                    Activity activity = (SLMain) owner;
                    OptionItem dateInfo = CalendarUtils.getDateEventInfo(activity);
                    TextView view = (TextView) activity.findViewById(R.id.txtcity);
                    // The city is shown in a coloured, enlarged font tag, with the date title on
                    // the next line. An empty city still shows the date line.
                    view.setText(Html.fromHtml("<font color='#a8fcd2'><big>" + city + "</big></font><br/>" + dateInfo.title));
                    // The slide-in starts after one second and lasts half a second.
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in);
                    animation.setStartOffset(1000L);
                    animation.setDuration(500L);
                    view.startAnimation(animation);
                    return;
                }
            case 1:
                {
                    List list = (List) value;
                    SlLocationPref pref = (SlLocationPref) owner;
                    // Clears the flag that doInBackground set, marking the search as finished.
                    pref.searching = 0;
                    // The dropdown shows address lines only. pref.coordinates was already replaced
                    // on the worker thread.
                    ArrayAdapter adapter = new ArrayAdapter<>(pref.prefs, android.R.layout.simple_dropdown_item_1line, list);
                    pref.suggestionList.setAdapter(adapter);
                    return;
                }
            case 2:
                {
                    String path = (String) value;
                    // An empty path means the download was cancelled, failed or threw. The
                    // cancelled flag picks the toast text, and the reader is closed.
                    boolean empty = path.isEmpty();
                    BookReader reader = (BookReader) owner;
                    if (empty) {
                        Toast.makeText(reader.getApplicationContext(),
                                reader.cancelled.booleanValue() ? "Cancelled" : "Could not open book", Toast.LENGTH_SHORT).show();
                        // After finish(), control still falls through to hiding loadingView below.
                        reader.finish();
                    } else {
                        Context applicationContext = reader.getApplicationContext();
                        File filesDir = applicationContext.getFilesDir();
                        // Always true here, because the empty case was handled above.
                        if (!path.isEmpty()) {
                            try {
                                // The book archive is unpacked into slsources/reader, the folder
                                // the first page is loaded from below. Unpacking errors are
                                // ignored and loading goes on.
                                LibraryHelper.unzipTo(new File(path), new File(filesDir.getAbsolutePath() + "/slsources/reader"));
                            } catch (IOException e) {}
                        }
                        EpubWebView epubView = reader.epubView;
                        EpubBook book = epubView.book;
                        // keep is left early when the view already holds a book opened from this
                        // same path, so the archive is not opened again.
                        keep: {
                            if (book != null) {
                                ZipFile zip = (ZipFile) book.zipFile;
                                if (zip != null && zip.getName().equals(path)) {
                                    break keep;
                                }
                            }
                            // A new book starts with empty spine item and spine lists, position 0
                            // and mode 1, and load() then fills them from the archive.
                            EpubBook newBook = new EpubBook();
                            newBook.spineItems = new ArrayList<>();
                            EpubSpine spine = new EpubSpine();
                            spine.position = 0;
                            spine.mode = 1;
                            spine.lastHref = null;
                            spine.items = new ArrayList<>();
                            newBook.spine = spine;
                            Log.e("EpubZip:", path);
                            try {
                                newBook.zipFile = new ZipFile(path);
                                newBook.load();
                            } catch (IOException e) {
                                Log.e("SimpleEpubViewer", "Error opening file", e);
                            }
                            // The new book is installed even when opening or load() failed, which
                            // leaves its lists empty and the loops below with nothing to do.
                            epubView.book = newBook;
                        }
                        EpubWebView loadedView = reader.epubView;
                        EpubBook loadedBook = loadedView.book;
                        if (loadedBook != null) {
                            ArrayList spineItems = loadedBook.spineItems;
                            Uri uri;
                            // uri only serves as a check that the book has a first item. The page
                            // actually loaded uses the href of spine item 0 inside the unpacked
                            // folder.
                            if (spineItems.size() > 0) {
                                String resourceName = ((SpineItem) spineItems.get(0)).path;
                                // Uri.encode keeps slashes, so a nested resource path stays split
                                // into path segments.
                                uri = new Uri.Builder().scheme("http").encodedAuthority("localhost:1025")
                                        .appendEncodedPath(Uri.encode(resourceName, "/")).build();
                            } else {
                                uri = null;
                            }
                            EpubSpine loadedSpine = loadedView.book.spine;
                            if (uri != null) {
                                // clearCache(false) drops only the in-memory cache, not disk
                                // files, before the new page loads.
                                loadedView.clearCache(false);
                                String href = loadedSpine.getItem(0).href;
                                Context context = loadedView.getContext();
                                // An href of Text/ch1.xhtml resolves to the files dir plus
                                // slsources/reader/Text/ch1.xhtml, which matches the unpack target
                                // above.
                                String resourceUrl = "file://" + context.getFilesDir().getAbsolutePath() + "/slsources/reader/"
                                        + href;
                                Log.e("resourceUri", resourceUrl);
                                loadedView.loadUrl("" + resourceUrl);
                            }
                        }
                        ArrayList list = new ArrayList<>();
                        ArrayList titles = new ArrayList<>();
                        // Adds one option and one title per spine item, in spine order. The titles
                        // go to the pager adapter further down.
                        EpubSpine readerSpine = reader.epubView.book.spine;
                        for (int i = 0; i < readerSpine.items.size(); i++) {
                            list.add(new OptionItem(R.drawable.mbooks, readerSpine.getItem(i).title, "", readerSpine.getItem(i).href));
                            titles.add(readerSpine.getItem(i).title);
                        }
                        ListView view = (ListView) reader.findViewById(R.id.blokList);
                        new OptionsAdapter(reader.getApplicationContext(), 3).bind(view, list);
                        DisplayMetrics metrics = new DisplayMetrics();
                        reader.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int heightPixels = metrics.heightPixels;
                        Adapter adapter = view.getAdapter();
                        if (adapter != null) {
                            // Each row is measured with no size limit (measure(0, 0) passes
                            // UNSPECIFIED specs), the heights are summed, and count minus one
                            // dividers are added.
                            int totalHeight = 0;
                            for (int i = 0; i < adapter.getCount(); i++) {
                                View itemView = adapter.getView(i, null, view);
                                itemView.measure(0, 0);
                                totalHeight += itemView.getMeasuredHeight();
                            }
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            int dividerHeight = view.getDividerHeight();
                            int contentHeight = (adapter.getCount() - 1) * dividerHeight + totalHeight;
                            // The height is capped at the screen height. For example, 10 rows of
                            // 120 px with 2 px dividers give 1218 px, which is under a 1920 px
                            // screen, so every row shows without scrolling. 20 such rows give 2438
                            // px, which is capped to 1920.
                            layoutParams.height = contentHeight <= heightPixels ? contentHeight : heightPixels;
                            view.setLayoutParams(layoutParams);
                            view.requestLayout();
                        }
                        // The listener is given 0 for this chapter list and 1 for the options list
                        // set up below.
                        view.setOnItemClickListener(new ReaderMenuItemClickListener(this, 0));
                        (reader.pager = new ViewPager(reader.getApplicationContext()))
                                .setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        (reader.pagerAdapter = new BookPagerAdapter()).context = reader.getApplicationContext();
                        BookPagerAdapter adapter1 = reader.pagerAdapter;
                        adapter1.reader = reader;
                        adapter1.backgroundView = (ImageView) reader.findViewById(R.id.imgbk);
                        BookPagerAdapter pagerAdapter = reader.pagerAdapter;
                        // The pager adapter starts at its baseIndex and shares the loaded book and
                        // the chapter titles.
                        pagerAdapter.currentIndex = pagerAdapter.baseIndex;
                        pagerAdapter.book = reader.epubView.book;
                        pagerAdapter.titles = titles;
                        reader.pager.setAdapter(reader.pagerAdapter);
                        // The font size comes from the isTextPref preference, stored as a string
                        // and defaulting to 20. A non-numeric value throws NumberFormatException.
                        int textSize = reader.fontSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(reader.getApplicationContext())
                                .getString("isTextPref", "20"));
                        reader.pagerAdapter.setFontSize(textSize);
                        // Any earlier pager is removed before the new one is added.
                        reader.pageContainer.removeAllViews();
                        reader.pageContainer.addView(reader.pager);
                        ListView optionsView = (ListView) reader.findViewById(R.id.optList);
                        // The listener receives these four fixed options as positions in the order
                        // they are added here.
                        ArrayList options = new ArrayList<>();
                        options.add(new OptionItem(R.drawable.bookmarks, "Book Marks", "Show all book marks", ""));
                        options.add(new OptionItem(R.drawable.fplus, "Increase letter size",
                                "Increase the letter size from current", ""));
                        options.add(new OptionItem(R.drawable.fminus, "Decrease letter size",
                                "Decrease the letter size from current", ""));
                        options.add(new OptionItem(R.drawable.nm, "Switch Night Mode",
                                "Change reader mode for easy reading in night", ""));
                        new OptionsAdapter(reader.getApplicationContext(), 3).bind(optionsView, options);
                        optionsView.setOnItemClickListener(new ReaderMenuItemClickListener(this, 1));
                    }
                    super.onPostExecute(path);
                    // INVISIBLE keeps the loading view's space in the layout.
                    reader.loadingView.setVisibility(View.INVISIBLE);
                    return;
                }
            case 3:
                {
                    Bitmap bitmap = (Bitmap) value;
                    super.onPostExecute(bitmap);
                    FullIamgeActivity activity = (FullIamgeActivity) owner;
                    // The spinner is hidden whether or not the bitmap arrived.
                    activity.findViewById(R.id.progressBar2).setVisibility(View.GONE);
                    Animation animation = new AlphaAnimation(0.0F, 1.0F);
                    animation.setDuration(500L);
                    animation.setRepeatCount(0);
                    animation.setFillAfter(true);
                    CustomImageView imageView = activity.imageView;
                    if (bitmap != null) {
                        imageView.bitmap = bitmap;
                        // The view size is taken from displayWidth and displayHeight, not from a
                        // measured layout.
                        imageView.viewWidth = imageView.displayWidth;
                        imageView.viewHeight = imageView.displayHeight;
                        int height = bitmap.getHeight();
                        int width = imageView.bitmap.getWidth();
                        Matrix matrix = imageView.imageMatrix;
                        matrix.reset();
                        int viewWidth = imageView.viewWidth;
                        float scale;
                        int offsetY;
                        // Fit the bitmap inside the view and center it along the other axis.
                        if ((long) width * imageView.viewHeight > (long) height * viewWidth) {
                            scale = (float) viewWidth / width;
                            offsetY = (imageView.viewHeight - (int) (height * scale)) / 2;
                            matrix.setScale(scale, scale);
                            matrix.postTranslate(0.0F, offsetY);
                        } else {
                            scale = (float) imageView.viewHeight / height;
                            // For a 1000x3000 bitmap in a 1080x1920 view, scale = 1920/3000 =
                            // 0.64, the image is 640 px wide, and offset = (1080-640)/2 = 220.
                            offset = (viewWidth - (int) (width * scale)) / 2;
                            matrix.setScale(scale, scale);
                            matrix.postTranslate(offset, 0.0F);
                            offsetY = 0;
                        }
                        // The translation and scale are stored on the view alongside the matrix,
                        // so the view's own state matches what the matrix shows.
                        imageView.transX = offset;
                        imageView.transY = offsetY;
                        imageView.currentScale = scale;
                        // The fitted scale becomes the minimum, so zooming out never goes below
                        // the initial fit, and the maximum when it is above 2.
                        imageView.minScale = scale;
                        imageView.maxScale = Math.max(2f, scale);
                        imageView.invalidate();
                    } else {
                        imageView.getClass();
                        Log.d("CustomImageView", "bitmap is null");
                    }
                    // The fade also runs on failure, just before the activity finishes.
                    activity.imageView.startAnimation(animation);
                    if (bitmap == null) {
                        Toast.makeText(activity, "Error in downloading image", Toast.LENGTH_LONG).show();
                        activity.finish();
                    }
                    // activity.bitmap is set even when it is null.
                    activity.bitmap = bitmap;
                    return;
                }
            case 4:
                {
                    Bitmap bitmap = (Bitmap) value;
                    super.onPostExecute(bitmap);
                    FullIamgeActivity2 activity = (FullIamgeActivity2) owner;
                    activity.findViewById(R.id.progressBar2).setVisibility(View.GONE);
                    Animation animation = new AlphaAnimation(0.0F, 1.0F);
                    animation.setDuration(500L);
                    animation.setRepeatCount(0);
                    animation.setFillAfter(true);
                    SubsamplingScaleImageView fullImageView = activity.fullImageView;
                    // Unlike kind 3, a null bitmap returns before the fade runs and before
                    // activity.bitmap is set.
                    if (bitmap == null) {
                        Toast.makeText(activity, "Error in downloading image", Toast.LENGTH_LONG).show();
                        activity.finish();
                        return;
                    }
                    fullImageView.setImage(ImageSource.bitmap(bitmap));
                    activity.fullImageView.startAnimation(animation);
                    activity.bitmap = bitmap;
                    return;
                }
            case 5:
                {
                    super.onPostExecute((String) value);
                    GoEvent event = (GoEvent) owner;
                    // bookContent, not value, is checked. An empty result shows an error and
                    // closes the screen.
                    if (!event.bookContent.isEmpty()) {
                        // Removes every $, § and ^ character from the content.
                        event.bookContent = event.bookContent.replaceAll("[\\$]", "").replaceAll("[\\§]", "").replaceAll("[\\^]", "");
                        // mybayaz content is also wrapped in a blok span. All three of these types
                        // get a blokhdr heading built from the label.
                        if (event.bookType.equals("mybayaz") || event.bookType.equals("Nauha") || event.bookType.equals("Manqabat")) {
                            if (event.bookType.equals("mybayaz")) {
                                event.bookContent = AdjustTextFormatter.appendAndBuild(new StringBuilder("<span class='blok'>"), event.bookContent, "</span>");
                            }
                            event.bookContent = "<span class='blokhdr'>" + event.label + "</span><br>" + event.bookContent;
                        }
                        // Wraps the content in a full page that loads jquery, jquery-ui and
                        // content.js from assets, plus the stylesheet named by event.css; a css
                        // value of dark links dark.css.
                        String html = AdjustTextFormatter.appendAndBuild(new StringBuilder("<html><head><script src=\"file:///android_asset/scripts/jquery.min.js\"></script><script src=\"file:///android_asset/scripts/jquery-ui.min.js\"></script><script src=\"file:///android_asset/content.js\" type=\"text/javascript\"></script><link href=\"file:///android_asset/")
                                .append(event.css)
                                .append(".css\" rel=\"stylesheet\" type=\"text/css\" /></head><body><div id=\"rmenu\" style='display:none;'></div><div class='blokmain'><div id='dvC_Lyrics'><div class='rLyriContainer'><span class='rLyricText'>"),
                                event.bookContent, "</span></div></div></div></body></html>");
                        event.bookContent = html;
                        Log.e("HTML33", html);
                        Element element = Jsoup.parse(html);
                        event.progressBar.setProgress(0);
                        AbstractCollection elementsByTag = element.getElementsByTag("img");
                        // More than one img tag shows the longer-wait notice with a cancel button.
                        if (elementsByTag.size() > 1) {
                            event.offlineText.setVisibility(View.VISIBLE);
                            ((Button) event.findViewById(R.id.btncancel)).setVisibility(View.VISIBLE);
                            event.progressBar.setVisibility(View.VISIBLE);
                            ((TextView) event.findViewById(R.id.txtLdr))
                                    .setText("This content contains image and may take more time to download. Please wait ...");
                        }
                        // ActivityHolder gets the parsed document and its img elements and runs on
                        // a new thread, so the main thread does not wait for that work.
                        ActivityHolder holder = new ActivityHolder(event, 1, elementsByTag, element);
                        new Thread(holder).start();
                    } else {
                        event.titleView.setText("Could not open!");
                        Toast.makeText(event.getApplicationContext(), "Could not download", Toast.LENGTH_SHORT).show();
                        event.finish();
                    }
                    return;
                }
            case 6:
                {
                    Boolean ok = (Boolean) value;
                    super.onPostExecute(ok);
                    AudioPlayer audio = (AudioPlayer) owner;
                    // hide() keeps the dialog object for later showing, unlike dismiss().
                    if (audio.dialog.isShowing()) {
                        audio.dialog.hide();
                    }
                    Log.d("Prepared", "//" + ok);
                    // Playback starts only when prepare succeeded. A failed prepare leaves state
                    // -1 and the player not started.
                    if (ok) {
                        ((MediaPlayer) audio.mediaPlayer).start();
                    }
                    return;
                }
            case 7:
                {
                    Bitmap bitmap = (Bitmap) value;
                    super.onPostExecute(bitmap);
                    Animation animation = new AlphaAnimation(0.0F, 1.0F);
                    animation.setDuration(500L);
                    animation.setRepeatCount(0);
                    animation.setFillAfter(true);
                    zoomer2 zoomer = (zoomer2) owner;
                    // A null bitmap is set too, clearing the view before the toast and finish.
                    zoomer.imageView.setImageBitmap(bitmap);
                    zoomer.imageView.startAnimation(animation);
                    if (bitmap == null) {
                        Toast.makeText(zoomer, "Error in downloading image", Toast.LENGTH_LONG).show();
                        zoomer.finish();
                    }
                    return;
                }
            default:
                {
                    // Any other kind, 8 included, only checks the types of value and target and
                    // changes nothing.
                    Void unused = (Void) value;
                    ((JobIntentService) owner).getClass();
                    return;
                }
        }
    }

    @Override
    public void onPreExecute() {
        switch (kind) {
            case 5:
                super.onPreExecute();
                ((TextView) ((GoEvent) target).findViewById(R.id.txtLdr)).setText("Opening ...");
                return;
            case 6:
                super.onPreExecute();
                return;
            default:
                super.onPreExecute();
                return;
        }
    }
}
