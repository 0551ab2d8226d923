package androidx.appcompat.app;

import android.widget.ImageView;

/**
 * One image job of ImageLoader: the url to show in view, cached under fileName. Kind 0 is the only
 * kind used.
 */
public final class ImageRequest {
	public final int kind;
	/**
	 * url, fileName and view start null and are set after construction.
	 */
	public String url;
	public String fileName;
	public ImageView view;

	public ImageRequest(int kind) {
		this.kind = kind;
	}
}
