/*
 * Reads an EPUB zip's reading order. load finds the package file through container.xml, maps
 * manifest ids to zip paths, and gathers page titles from the NCX or, when there is none, from the
 * nav document. It then appends one SpineItem per spine entry to both spineItems and spine.items.
 * zipFile, spineItems and spine with its items list must all be set before load is called.
 */
package androidx.appcompat.widget;

import app.books.SpineItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipFile;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

/**
 * An EPUB zip: load() fills spineItems and spine with the pages in reading order, titled from the
 * NCX contents where it names them, or without an NCX from the EPUB 3 nav document's links.
 */
public final class EpubBook {
	public Object zipFile;
	public ArrayList spineItems;
	public EpubSpine spine;

	public final void load() throws IOException {
		ZipFile zip = (ZipFile) zipFile;
		// container.xml names the package file by a zip path such as OEBPS/content.opf, and every
		// href inside that file is relative to its folder.
		String opf = xml(zip, "META-INF/container.xml").select("rootfile").attr("full-path");
		Document pack = xml(zip, opf);
		HashMap<String, String> manifest = new HashMap<>();
		for (Element item : pack.select("manifest > item"))
			manifest.put(item.attr("id"), near(opf, item.attr("href")));
		HashMap<String, String> titles = new HashMap<>();
		String ncx = manifest.get(pack.select("spine").attr("toc"));
		if (ncx != null)
			for (Element point : xml(zip, ncx).select("navPoint"))
				titles.putIfAbsent(near(ncx, point.selectFirst("content").attr("src").replaceAll("#.*", "")), point.selectFirst("navLabel").text());
		// The nav document is only consulted when there is no NCX.
		String nav = ncx != null ? null : manifest.get(pack.select("manifest > item[properties*=nav]").attr("id"));
		if (nav != null)
			for (Element link : xml(zip, nav).select("nav a[href]"))
				titles.putIfAbsent(near(nav, link.attr("href").replaceAll("#.*", "")), link.text());
		for (Element ref : pack.select("spine > itemref")) {
			SpineItem item = new SpineItem();
			item.path = item.href = manifest.get(ref.attr("idref"));
			// A page without a contents entry is titled with its own path.
			item.title = titles.getOrDefault(item.path, item.path);
			spineItems.add(item);
			spine.items.add(item);
		}
	}

	private static Document xml(ZipFile zip, String name) throws IOException {
		return Jsoup.parse(zip.getInputStream(zip.getEntry(name)), "UTF-8", "", Parser.xmlParser());
	}

	/**
	 * Keeps everything up to and including the last slash of file; a file with no slash gives an
	 * empty prefix, since lastIndexOf returns -1.
	 */
	private static String near(String file, String href) {
		return file.substring(0, file.lastIndexOf('/') + 1) + href;
	}
}
