/*
 * Downloads a feed as text, parses it as XML and turns each element with the given tag into a
 * FeedEntry. Each field comes from the first matching child among several Atom and RSS names.
 */
package androidx.appcompat.widget;

import app.feed.EntryList;
import app.feed.FeedEntry;
import app.helpers.LibraryHelper;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

/**
 * The feed reader: read(url, tag) reads the elements named tag ("entry" of an Atom feed, "channel" or
 * "item" of an RSS feed).
 */
public final class FeedReader {

	public final EntryList read(String url, String tag) {
		EntryList list = new EntryList();
		for (Element e : Jsoup.parse(LibraryHelper.downloadText(url), "", Parser.xmlParser()).getElementsByTag(tag)) {
			FeedEntry entry = new FeedEntry();
			entry.path = child(e, "id", "guid", "link");
			entry.title = child(e, "title");
			entry.author = child(e, "name", "author", "dc:creator");
			entry.content = child(e, "content", "content:encoded", "description");
			// An Atom link keeps its address in href; otherwise the RSS link text is used.
			Element link = e.selectFirst("> link[rel=alternate]");
			entry.link = link != null ? link.attr("href") : child(e, "link");
			entry.date = child(e, "pubDate", "published", "updated");
			Element image = e.selectFirst("media|thumbnail, enclosure, image > url");
			// media:thumbnail and enclosure carry a url attribute, while an RSS image holds the
			// address as url text.
			entry.imageUrl = image == null ? "" : image.hasAttr("url") ? image.attr("url") : image.text();
			list.entries.add(entry);
		}
		list.count = list.entries.size();
		return list;
	}

	private static String child(Element e, String... tags) {
		for (String tag : tags) {
			for (Element c : e.getElementsByTag(tag)) {
				// Only direct children count, so nested elements do not leak in; name is exempt
				// because Atom puts it inside author.
				if (c.parent() == e || tag.equals("name")) return c.text();
			}
		}
		// A field with no matching child stays an empty string.
		return "";
	}
}
