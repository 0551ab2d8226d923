package app.tasks;

import android.view.View;

import app.handlers.ImageProgressRunnable;
import app.helpers.LibraryHelper;
import iLog.SL.R;
import iLog.SL.components.GoEvent;

import java.io.File;
import java.util.AbstractCollection;

import org.jsoup.nodes.Element;

/**
 * Fetches the images of a GoEvent page into its files, pointing each img at the saved copy, and
 * then shows the page. Once the wait is cancelled (useCache) only saved copies are used.
 */
public final class ActivityHolder implements Runnable {
	public final Object value;
	public final AbstractCollection images;
	public final Element document;

	/**
	 * mode is not stored or used.
	 */
	public ActivityHolder(Object value, int mode, AbstractCollection images, Element document) {
		this.value = value;
		this.images = images;
		this.document = document;
	}

	@Override
	public final void run() {
		final GoEvent event = (GoEvent) value;
		int count = 0;
		for (Object o : images) {
			Element img = (Element) o;
			// name is the last path segment with its final extension removed, e.g. "a/b/cover.jpg"
			// gives "cover"; a src with no '/' is used whole.
			String src = img.attr("src"), name = src.substring(src.lastIndexOf('/') + 1).replaceAll("\\.[^.]*$", "");
			// Download failures are swallowed, and the file check below decides whether this img
			// is rewritten.
			try {
				if (!event.useCache) LibraryHelper.loadCoverImage(src, "books", event.path, event, true);
			} catch (Exception e) {
			}
			File file = new File(event.getFilesDir(), "slsources/books/" + event.path + "/" + name);
			// Only an existing saved copy rewrites src; otherwise the img keeps its remote
			// address.
			if (file.isFile()) img.attr("src", "file://" + file.getAbsolutePath());
			// Progress goes out once per image, counting 1 to images.size().
			event.runOnUiThread(new ImageProgressRunnable(this, ++count, images.size()));
		}
		// The HTML is serialized after every rewrite, so the page loads the local copies.
		final String html = document.outerHtml();
		event.runOnUiThread(() -> {
			event.offlineText.setVisibility(View.INVISIBLE);
			event.findViewById(R.id.btncancel).setVisibility(View.INVISIBLE);
			event.webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
		});
	}
}
