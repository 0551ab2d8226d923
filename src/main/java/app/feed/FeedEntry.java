package app.feed;

/**
 * One entry of an Atom or RSS feed, as read by androidx.appcompat.widget.FeedReader.
 */
public final class FeedEntry {
	/**
	 * All fields start as "", so an unset value is never null.
	 */
	public String path = "", title = "", author = "", content = "", link = "", date = "", imageUrl = "";
}
