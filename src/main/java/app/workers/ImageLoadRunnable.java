package app.workers;

import android.graphics.Bitmap;

import androidx.appcompat.app.ImageRequest;

import app.handlers.ImageLoader;
import app.handlers.MemoryCache;

/**
 * Loads one ImageRequest on the loader's pool (kind 2), keeps the bitmap in the memory cache and
 * shows it, or the placeholder, on the UI thread unless the view was reused meanwhile.
 */
public final class ImageLoadRunnable implements Runnable {
	public final ImageLoader loader;
	public final int kind;
	public final ImageRequest request;

	/**
	 * The boolean argument is not stored.
	 */
	public ImageLoadRunnable(ImageLoader loader, int kind, ImageRequest request, boolean unused) {
		this.loader = loader;
		this.kind = kind;
		this.request = request;
	}

	@Override
	public final void run() {
		// If the view is already bound to another request, the load is skipped.
		if (loader.isViewReused(request)) return;
		Bitmap bitmap = ImageLoader.loadCachedBitmap(loader, request.url, request.fileName);
		if (bitmap != null) {
			MemoryCache cache = loader.memoryCache;
			// size is raised by hand next to the put and trim runs after, so the three steps must
			// stay together.
			cache.entries.put(request.url, bitmap);
			cache.size += cache.sizeOf(bitmap);
			cache.trim();
		}
		// The reuse check runs again on the UI thread, because the view may have been rebound
		// during the load; a null bitmap shows the placeholder.
		loader.handler.post(() -> {
			if (!loader.isViewReused(request)) request.view.setImageBitmap(bitmap != null ? bitmap : loader.placeholder);
		});
	}
}
