/*
 * Holds the FeedEntry objects read from one feed and their count.
 */
package app.feed;

import java.util.ArrayList;

public final class EntryList {
	public final ArrayList<FeedEntry> entries = new ArrayList<>();
	public int count;

	public FeedEntry get(int i) {
		return entries.get(i);
	}
}
