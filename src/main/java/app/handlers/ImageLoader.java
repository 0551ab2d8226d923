/*
 * Loads cover images into ImageViews off the UI thread, with a memory cache and a disk cache.
 * displayImage shows a bitmap from the in-memory map keyed by URL when there is one; otherwise it
 * queues an ImageLoadRunnable on a five-thread pool and shows the placeholder. loadCachedBitmap
 * tries a downscaled copy from the disk cache directory and otherwise fetches through
 * LibraryHelper.loadCoverImage. pendingUrls records the latest URL requested for each view, so
 * that isViewReused can tell when a finished request no longer matches its view.
 */
package app.handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.ImageRequest;
import app.helpers.LibraryHelper;
import app.storage.CacheDirectory;
import app.workers.ImageLoadRunnable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {

    /**
     * Entries map URL to Bitmap; maxSize is in bytes, as the MB log line shows.
     */
    public final MemoryCache memoryCache;

    public final CacheDirectory diskCache;
    /**
     * Keys are ImageViews held weakly, so a view the UI drops is not kept alive by this map; the
     * wrapper synchronizes access.
     */
    public final Map pendingUrls;
    /**
     * Bound to the looper of the constructing thread.
     */
    public final Handler handler;

    public final ExecutorService executor;
    public final Context context;
    /**
     * Shown while loading and for a null URL; while it is still null the view is cleared instead.
     */
    public Bitmap placeholder;

    public ImageLoader(final Context context) {
        final MemoryCache cache = new MemoryCache();
        // Access order (the third argument, true) moves each entry read to the end, so the first
        // entry is always the least recently used.
        cache.entries = Collections.synchronizedMap(new LinkedHashMap<>(10, 1.5F, true));
        cache.size = 0L;
        cache.maxSize = 1000000L;
        // Use up to a quarter of the available heap
        cache.maxSize = Runtime.getRuntime().maxMemory() / 4L;
        Log.i("MemoryCache", "MemoryCache will use up to " + cache.maxSize / 1024.0 / 1024.0 + "MB");
        this.memoryCache = cache;
        this.pendingUrls = Collections.synchronizedMap(new WeakHashMap());

        this.handler = new Handler();
        this.placeholder = null;
        this.context = context;
        final CacheDirectory fileCache = new CacheDirectory();

        // With external storage mounted, the cache lives in a LazyList folder under the internal
        // files directory; otherwise the app cache directory is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            final Location getLastKnownLocation = LibraryHelper.lastLocation;
            fileCache.directory = new File(context.getFilesDir(), "LazyList");
        } else {
            fileCache.directory = context.getCacheDir();
        }

        if (!((File) fileCache.directory).exists()) {
            ((File) fileCache.directory).mkdirs();
        }
        this.diskCache = fileCache;
        // At most five images load at once; further requests wait in the pool's queue.
        this.executor = Executors.newFixedThreadPool(5);
    }

    public static Bitmap loadCachedBitmap(final ImageLoader imageLoader, final String url, final String fileName) {
        Bitmap bitmap = null;

        // Look for a downscaled copy in the disk cache first
        final CacheDirectory fileCache = imageLoader.diskCache;
        // Disk files are named by the decimal hashCode of the URL, e.g. a hash of -42 gives the
        // file -42.
        final String lowerCase = String.valueOf(url.hashCode());
        final File file = new File((File) fileCache.directory, lowerCase);
        Bitmap bitmap2 = null;

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the image dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            FileInputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            int width = options.outWidth;
            int height = options.outHeight;
            int sampleSize = 1;
            // Halve while both halves stay at least 70 px; inSampleSize is the resulting power of
            // two. Example: 600x400 becomes 300x200 (2), then 150x100 (4); 75x50 fails, so the
            // sample size is 4.
            while (true) {
                if (width / 2 >= 70 && height / 2 >= 70) {
                    width /= 2;
                    height /= 2;
                    sampleSize *= 2;
                } else {
                    break;
                }
            }
            final BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = sampleSize;
            // The file is opened again because the bounds pass consumed the first stream.
            inputStream = new FileInputStream(file);
            bitmap2 = BitmapFactory.decodeStream(inputStream, null, options2);
            inputStream.close();

        } catch (FileNotFoundException e) {
            // No file, proceed to the next step
            bitmap2 = null;
        } catch (IOException e) {
            e.printStackTrace();
            bitmap2 = null;
        }

        try {
            if (bitmap2 != null) {
                bitmap = bitmap2;
            } else {
                // Reached on a disk miss or a failed decode.
                bitmap = LibraryHelper.loadCoverImage(url, "books", fileName, imageLoader.context, true);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            // On OutOfMemoryError the whole memory cache is emptied to free heap; any throwable
            // leaves bitmap null, so null is returned.
            if (th instanceof OutOfMemoryError) {
                final MemoryCache memoryCache = imageLoader.memoryCache;
                try {
                    memoryCache.entries.clear();
                    memoryCache.size = 0L;
                } catch (NullPointerException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public final boolean isViewReused(final ImageRequest imageRequest) {
        final String urlFromMap = (String) pendingUrls.get(imageRequest.view);

        // If the map has no URL for this view, or the URL is not the one this request wants,
        // the view has been reused and the request is stale.
        return urlFromMap == null || !urlFromMap.equals(imageRequest.url);
    }

    public final void displayImage(final String url, final String filename, final ImageView imageView) {
        // A null URL leaves pendingUrls untouched, so an earlier request for this view still
        // matches there.
        if (url == null) {
            imageView.setImageBitmap(this.placeholder);
            return;
        }

        Bitmap cached = null;
        // The value nourl skips both the pending record and the memory lookup, so it always goes
        // to a background load.
        if (!url.equals("nourl")) {
            this.pendingUrls.put(imageView, url);

            final Map map = this.memoryCache.entries;
            try {
                if (map.containsKey(url)) {
                    cached = (Bitmap) map.get(url);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        if (cached != null) {
            imageView.setImageBitmap(cached);
        } else {
            final ImageRequest imageRequest = new ImageRequest(0);

            // Set the public fields directly
            imageRequest.fileName = filename;
            imageRequest.url = url;
            imageRequest.view = imageView;

            // Create the Runnable and submit it to the executor
            final ImageLoadRunnable imageLoadRunnable = new ImageLoadRunnable(this, 2, imageRequest, false);

            // ImageLoadRunnable receives this loader, mode 2 and the request; the view shows the
            // placeholder until that task acts.
            this.executor.submit(imageLoadRunnable);

            // Set the placeholder bitmap while loading
            imageView.setImageBitmap(this.placeholder);
        }
    }
}
