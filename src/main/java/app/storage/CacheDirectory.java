package app.storage;

/**
 * ImageLoader's disk cache folder (a File).
 */
public final class CacheDirectory {
	/**
	 * Null until a value is assigned; readers cast it to File.
	 */
	public Object directory;
}
