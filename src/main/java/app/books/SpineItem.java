package app.books;

/**
 * One page of an EPUB: path is the file inside the zip, title and href its contents entry.
 */
public final class SpineItem {
	/**
	 * EpubBook sets path and href to the same manifest path.
	 */
	public String path;
	public String title;
	public String href;
}
